package com.melnelor.dasc.config.api;

/**
 * Reads the values stored in the config store. No definition, no value or a blank value gives null.
 */
public interface ConfigSvc {
    Integer getIntegerValueByFullMark(String fullMark);

    Double getDoubleValueByFullMark(String fullMark);
}
