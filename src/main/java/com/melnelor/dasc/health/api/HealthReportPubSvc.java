/*
 * Exported over HTTP at /healthReportPubSvc by DascHealthApplication, so every argument and result
 * passes through Java serialization and must be Serializable at runtime.
 */
package com.melnelor.dasc.health.api;

import java.util.Collection;
import java.util.List;

/**
 * The service that the agents on monitored servers call.
 */
public interface HealthReportPubSvc {
    void reportServerInfo(ServerInfo serverInfo);

    void reportAlive(String serverUuid);

    List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid);

    void reportServerStatus(Collection<? extends HealthData> healthData, String serverGuid);

    void reportExceedStatus(Collection<? extends HealthData> healthData, String serverGuid);
}
