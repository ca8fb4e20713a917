/*
 * Publishes server health reports by passing each call and its arguments unchanged to the injected
 * health configuration service, with no checks or state of its own.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.api.HealthConfigSvc;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dasc.health.api.ServerInfo;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("healthReportPubSvc")
public class HealthReportPubSvcImpl implements HealthReportPubSvc{
    /**
     * Spring fills this by field injection; an instance made with new leaves it null, so every
     * method would throw NullPointerException.
     */
    @Autowired
    HealthConfigSvc healthConfigSvc;

    @Override
    public void reportServerInfo(ServerInfo serverInfo) {
        healthConfigSvc.reportServerInfo(serverInfo);
    }

    @Override
    public void reportAlive(String serverUuid) {
        healthConfigSvc.reportAlive(serverUuid);
    }

    @Override
    public List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid) {
        return healthConfigSvc.getServerSubscribeInfo(serverUuid);
    }

    @Override
    public void reportServerStatus(Collection<? extends HealthData> healthData, String serverGuid) {
        healthConfigSvc.reportServerStatus(healthData, serverGuid);

    }

    @Override
    public void reportExceedStatus(Collection<? extends HealthData> healthData, String serverGuid) {
        // Exceed reports go to handleExceedStatus, a separate path from reportServerStatus.
        healthConfigSvc.handleExceedStatus(healthData, serverGuid);
    }
}
