/*
 * Input to HealthServerDmn.modify, whose JPA version copies only the alias, ignores unknown guids
 * and clears the alias when it is null.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

/**
 * A server's guid and its new alias.
 */
public class SimpleServerDTO implements Serializable {
    private String guid;
    private String alias;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
