/*
 * Copies part of HealthDeviceEntity, with the device kind as a DeviceType rather than an integer
 * code; HealthDeviceJpaDmn.modify reads only guid, alias, desc, maxValue and disabled, so id, name
 * and type are not written back there.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

/**
 * A device as the management calls show and change it.
 */
public class SimpleDeviceDTO implements Serializable {
    /**
     * The numeric id sits beside the guid; lookups in modify use the guid.
     */
    private Long id;
    private String guid;
    private String name;
    private String alias;
    private String desc;
    private DeviceType type;
    private Double maxValue;
    /**
     * Starts false, and modify copies it unconditionally, so a DTO built without calling
     * setDisabled re-enables the device.
     */
    private Boolean disabled = false;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }
}
