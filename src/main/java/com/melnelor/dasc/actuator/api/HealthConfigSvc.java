/*
 * Its first four methods take the same arguments as the agent calls of HealthReportPubSvc, and
 * handleExceedStatus takes those of reportExceedStatus. The management methods read and change
 * servers and devices as entities and DTOs, and the last sixteen getters supply three top
 * thresholds and a duration for each of the Cpu, Hd, Mm and Nc groups.
 */
package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.DascSimpleDeviceDTO;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.ServerInfo;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleServerDTO;

import java.util.Collection;
import java.util.List;

/**
 * Stores what the agents report, raises the alarms and serves the management calls.
 */
public interface HealthConfigSvc {
    void reportServerInfo(ServerInfo serverInfo);

    void reportAlive(String serverUuid);

    List<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid);

    void reportServerStatus(Collection<? extends HealthData> healthDatas, String serverGuid);

    void handleExceedStatus(Collection<? extends HealthData> healthDatas, String serverGuid);

    void modifyServerInfo(SimpleServerDTO dto);

    List<ServerInfo> listServers();

    HealthServerEntity loadServerInfo(String guid);

    Collection<DascSimpleDeviceDTO> listDevicesOfServer(String serverGuid);

    SimpleDeviceDTO loadDeviceInfo(String guid);

    void modifyDeviceInfo(SimpleDeviceDTO dto);

    String prepare();

    /**
     * The three thresholds and the duration of each group have the same types as the threshold and
     * duration getters of DeviceSubscribeInfo.
     */
    double getCpuTopThreshold1();

    double getCpuTopThreshold2();

    double getCpuTopThreshold3();

    int getCpuDuration();

    double getHdTopThreshold1();

    double getHdTopThreshold2();

    double getHdTopThreshold3();

    int getHdDuration();

    double getMmTopThreshold1();

    double getMmTopThreshold2();

    double getMmTopThreshold3();

    int getMmDuration();

    double getNcTopThreshold1();

    double getNcTopThreshold2();

    double getNcTopThreshold3();

    int getNcDuration();
}
