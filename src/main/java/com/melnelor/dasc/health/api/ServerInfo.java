/*
 * Passed to reportServerInfo; extends Serializable so implementations can cross the HTTP invoker.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;
import java.util.Collection;

public interface ServerInfo extends Serializable {
    String getIdentity();

    String getAlias();

    void setAlias(String alias);

    Collection<SimpleNetCardInfo> getNetCardInfo();

    Collection<HealthDevice> getAvailableIndexes();
}
