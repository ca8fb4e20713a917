/*
 * One text value per config definition, joined to it by the plain definitionGuid string;
 * ConfigSvcImpl finds it through that guid, then trims and parses the text.
 */
package com.melnelor.dasc.config.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The value of one config definition, kept as text.
 */
@Entity
@Table(name = "config_value")
public class ConfigValueEntity extends GUIDBaseEntity {
    private String definitionGuid;
    @Column(name = "config_value")
    private String value;

    public String getDefinitionGuid() {
        return definitionGuid;
    }

    public void setDefinitionGuid(String definitionGuid) {
        this.definitionGuid = definitionGuid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
