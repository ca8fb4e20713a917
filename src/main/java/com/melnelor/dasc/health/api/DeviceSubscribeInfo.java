package com.melnelor.dasc.health.api;

import java.io.Serializable;

/**
 * One index of a device that the agent watches, with its thresholds and duration.
 */
public interface DeviceSubscribeInfo extends Serializable {
    String getName();

    DeviceType getType();

    String getIndexName();

    Double getMaxValue();

    int getDuration();

    String getDurationUnit();

    double getTop1Threshold();

    double getTop2Threshold();

    double getTop3Threshold();
}
