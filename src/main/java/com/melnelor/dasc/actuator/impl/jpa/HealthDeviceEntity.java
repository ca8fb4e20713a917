/*
 * A JPA entity whose rows point to their server through the plain serverGuid string, not a mapped
 * relation, so JPA does nothing to device rows when a server row changes or goes. Unlike
 * HealthDeviceStatusEntity, which stores the enum name, the device kind is kept here as an integer
 * code.
 */
package com.melnelor.dasc.actuator.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A device of a monitored server; type holds DeviceType's value and indexNames a JSON array.
 */
@Entity
@Table(name = "health_device")
public class HealthDeviceEntity extends GUIDBaseEntity {
    private String serverGuid;
    private String name;
    private String alias;
    /**
     * Mapped to a column named description rather than desc, which is an SQL keyword.
     */
    @Column(name = "description")
    private String desc;
    /**
     * Read it back with DeviceType.getInstance, which returns null for a null or unknown code.
     */
    private Integer type;
    @Column(length = 4000)
    private String indexNames;
    /**
     * Null when no maximum is known; SimpleDeviceDTO carries the same Double through modify.
     */
    private Double maxValue;
    /**
     * New objects start as not disabled; a row loaded with a null column replaces that default
     * with null.
     */
    private Boolean disabled = false;
    private Date handleDate;
    private Integer handleLevel;

    public String getServerGuid() {
        return serverGuid;
    }

    public void setServerGuid(String serverGuid) {
        this.serverGuid = serverGuid;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getIndexNames() {
        return indexNames;
    }

    public void setIndexNames(String indexNames) {
        this.indexNames = indexNames;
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

    public Date getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(Date handleDate) {
        this.handleDate = handleDate;
    }

    public Integer getHandleLevel() {
        return handleLevel;
    }

    public void setHandleLevel(Integer handleLevel) {
        this.handleLevel = handleLevel;
    }
}
