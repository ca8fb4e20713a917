/*
 * A mutable implementation of DeviceSubscribeInfo; being Serializable through that interface, it
 * can travel to agents as an element of the list getServerSubscribeInfo returns over the HTTP
 * invoker. Only maxValue is a nullable wrapper; duration and the three thresholds are primitives.
 */
package com.melnelor.dasc.health.api;

public class DeviceSubscribeInfoDTO implements DeviceSubscribeInfo {
    private String name;
    private DeviceType type;
    private String indexName;
    /**
     * Null when the device has no known maximum, as in HealthDeviceEntity.
     */
    private Double maxValue;
    /**
     * Defaults to 0 when never set; its meaning depends on durationUnit, which is free text.
     */
    private int duration;
    private String durationUnit;
    /**
     * An unset threshold reads as 0.0, not null, so the receiver cannot tell unset from a real
     * zero.
     */
    private double top1Threshold;
    private double top2Threshold;
    private double top3Threshold;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    @Override
    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    @Override
    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getDurationUnit() {
        return durationUnit;
    }

    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    @Override
    public double getTop1Threshold() {
        return top1Threshold;
    }

    public void setTop1Threshold(double top1Threshold) {
        this.top1Threshold = top1Threshold;
    }

    @Override
    public double getTop2Threshold() {
        return top2Threshold;
    }

    public void setTop2Threshold(double top2Threshold) {
        this.top2Threshold = top2Threshold;
    }

    @Override
    public double getTop3Threshold() {
        return top3Threshold;
    }

    public void setTop3Threshold(double top3Threshold) {
        this.top3Threshold = top3Threshold;
    }
}
