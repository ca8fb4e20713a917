/*
 * Rows are linked to a device only by the plain deviceGuid string, not a mapped relation, and are
 * fetched in batches through HealthDeviceStatusDmn.findByDeviceGuids; name and type sit beside
 * that link.
 */
package com.melnelor.dasc.actuator.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dasc.health.api.DeviceType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * The last derived status of a device, each value formatted with its unit.
 */
@Entity
@Table(name = "health_device_status")
public class HealthDeviceStatusEntity extends GUIDBaseEntity {
    private String deviceGuid;
    private String name;
    /**
     * Stored by constant name, unlike the integer code in HealthDeviceEntity, so renaming a
     * DeviceType constant leaves existing rows with a name that no longer maps, while reordering
     * or renumbering the constants does not matter.
     */
    @Enumerated(EnumType.STRING)
    private DeviceType type;
    /**
     * Text, not numbers, so sorting or comparing these columns works on characters rather than
     * values.
     */
    private String max;
    private String used;
    private String usage;
    private String availableValue;
    private String availablePercent;

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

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
