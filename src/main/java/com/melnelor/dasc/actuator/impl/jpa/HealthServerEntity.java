/*
 * A JPA entity for a monitored server; its devices refer back to it through
 * HealthDeviceEntity.serverGuid, and it holds no collection of them itself.
 */
package com.melnelor.dasc.actuator.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A monitored server; networkInfo holds its network cards as JSON.
 */
@Entity
@Table(name = "health_server")
public class HealthServerEntity extends GUIDBaseEntity {
    private String alias;
    @Column(length = 4000)
    private String networkInfo;
    /**
     * Null on a newly built entity until something sets it.
     */
    private Date lastReportTime;
    private Date handleDate;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    public Date getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(Date lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    public Date getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(Date handleDate) {
        this.handleDate = handleDate;
    }
}
