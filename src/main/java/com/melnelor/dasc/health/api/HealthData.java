/*
 * Agents send collections of these to reportServerStatus and reportExceedStatus, one per device
 * named by name and type.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.Collection;

/**
 * The index values that one device reports.
 */
public class HealthData implements Serializable {
    private String name;
    private DeviceType type;
    /**
     * Crosses Java serialization, so the collection's runtime class must itself be serializable;
     * it may also be null.
     */
    private Collection<HealthIndex> indexes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public Collection<HealthIndex> getIndexes() {
        return indexes;
    }

    public void setIndexes(Collection<HealthIndex> indexes) {
        this.indexes = indexes;
    }
}
