/*
 * Adds to the editable device fields of SimpleDeviceDTO the status fields that
 * HealthDeviceStatusEntity also stores, all as strings, so a device and its status can be shown as
 * one object.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.health.api.SimpleDeviceDTO;

/**
 * A device with its last derived status.
 */
public class DascSimpleDeviceDTO extends SimpleDeviceDTO {
    /**
     * Kept as text, as in the status entity, so no arithmetic is done on them here and a missing
     * status leaves them null.
     */
    private String max;
    private String used;
    private String usage;
    /**
     * A field of its own next to the inherited guid; nothing here ties the two together.
     */
    private String deviceGuid;
    private String availableValue;
    private String availablePercent;

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public String getAvailableValue() {
        return availableValue;
    }

    public void setAvailableValue(String availableValue) {
        this.availableValue = availableValue;
    }

    public String getAvailablePercent() {
        return availablePercent;
    }

    public void setAvailablePercent(String availablePercent) {
        this.availablePercent = availablePercent;
    }
}
