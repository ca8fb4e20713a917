package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A setting, known by its full mark such as dasc.health.alarm.level1.notAlive.
 */
@Entity
@Table(name = "config_definition")
public class ConfigDefinitionEntity extends GUIDBaseEntity {
    private String fullMark;

    public String getFullMark() {
        return fullMark;
    }

    public void setFullMark(String fullMark) {
        this.fullMark = fullMark;
    }
}
