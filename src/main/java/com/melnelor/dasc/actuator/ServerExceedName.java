package com.melnelor.dasc.actuator;

/**
 * The alarms that the health centre raises.
 */
public enum ServerExceedName {
    NOTALIVE, INDEX_EXCEED
}
