/*
 * A plain mutable ServerInfo carrying identity, alias, network cards and available devices from an
 * agent.
 */
package com.melnelor.dasc.health.api;

import java.util.ArrayList;
import java.util.Collection;

public class ServerInfoDTO implements ServerInfo {
    private String identity;
    private String alias;
    /**
     * Starts null, so callers must check it before iterating.
     */
    private Collection<SimpleNetCardInfo> netCardInfo;
    /**
     * Starts as an empty list, so a new DTO returns an empty collection rather than null unless
     * the setter is given null.
     */
    private Collection<HealthDevice> availableIndexes = new ArrayList<>();

    @Override
    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public Collection<SimpleNetCardInfo> getNetCardInfo() {
        return netCardInfo;
    }

    public void setNetCardInfo(Collection<SimpleNetCardInfo> netCardInfo) {
        this.netCardInfo = netCardInfo;
    }

    @Override
    public Collection<HealthDevice> getAvailableIndexes() {
        return availableIndexes;
    }

    public void setAvailableIndexes(Collection<HealthDevice> availableIndexes) {
        this.availableIndexes = availableIndexes;
    }
}
