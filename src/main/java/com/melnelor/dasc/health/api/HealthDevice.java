/*
 * Sent inside ServerInfo.getAvailableIndexes when an agent reports its server.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.List;

/**
 * A device of a monitored server and the names of the indexes it reports.
 */
public class HealthDevice implements Serializable {
    private String name;
    private String desc;
    /**
     * An enum here, where HealthDeviceEntity keeps an integer code.
     */
    private DeviceType type;
    /**
     * A list here, whereas HealthDeviceEntity keeps index names in a single text column limited to
     * 4000 characters.
     */
    private List<String> indexNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<String> getIndexNames() {
        return indexNames;
    }

    public void setIndexNames(List<String> indexNames) {
        this.indexNames = indexNames;
    }
}
