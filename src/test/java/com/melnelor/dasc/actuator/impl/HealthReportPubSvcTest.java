/*
 * Calls the agent-facing service through a Spring HTTP invoker proxy aimed at the running server's
 * random port, so every call is serialized and goes through the exported endpoint. The results are
 * then checked through the in-process config service or the recorded alarms. A new proxy is built
 * before each test. The tests cover registration with network cards, keep-alive refresh, per-index
 * subscription thresholds, values derived from status reports and exceed alarms.
 */
package com.melnelor.dasc.actuator.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthReportPubSvc;
import com.melnelor.dasc.health.api.ServerInfo;
import com.melnelor.dasc.health.api.ServerInfoDTO;
import com.melnelor.dasc.health.api.SimpleNetCardInfo;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * The agents' calls, made over HTTP as an agent makes them.
 */
class HealthReportPubSvcTest extends HealthCentreTestBase {
    @LocalServerPort
    int port;
    HealthReportPubSvc agent;

    @BeforeEach
    void connect() {
        HttpInvokerProxyFactoryBean proxy = new HttpInvokerProxyFactoryBean();
        // The path must match the name under which the application exports the service.
        proxy.setServiceUrl("http://localhost:" + port + "/healthReportPubSvc");
        proxy.setServiceInterface(HealthReportPubSvc.class);
        // Builds the remote proxy; `getObject` has nothing to return before this call.
        proxy.afterPropertiesSet();
        agent = (HealthReportPubSvc) proxy.getObject();
    }

    @Test
    void reportServerInfoRegistersServerAndDevices() {
        ServerInfoDTO info = serverInfo("agent-info", device("cpu0", DeviceType.CPU, "usage"),
                device("eth0", DeviceType.NETWORK, "thruput"));
        SimpleNetCardInfo card = new SimpleNetCardInfo();
        card.setName("eth0");
        card.setIp("127.0.0.1");
        info.setNetCardInfo(Collections.singletonList(card));
        agent.reportServerInfo(info);

        ServerInfo server = healthConfigSvc.listServers().stream()
                .filter(s -> "agent-info".equals(s.getIdentity())).findFirst().get();
        // No alias was sent, so the server's alias is expected to be its identity.
        assertEquals("agent-info", server.getAlias());
        assertEquals("127.0.0.1", server.getNetCardInfo().iterator().next().getIp());
        assertEquals(2, healthConfigSvc.listDevicesOfServer("agent-info").size());
    }

    @Test
    void reportAliveRefreshesKnownServerAndIgnoresUnknown() throws Exception {
        agent.reportServerInfo(serverInfo("agent-alive"));
        Date first = healthConfigSvc.loadServerInfo("agent-alive").getLastReportTime();
        // The pause lets the refreshed time be strictly after the first one.
        Thread.sleep(20);
        agent.reportAlive("agent-alive");
        agent.reportAlive("agent-unknown");

        assertTrue(healthConfigSvc.loadServerInfo("agent-alive").getLastReportTime().after(first));
        // A keep-alive from an unregistered identity creates no server, so loading it gives null.
        assertNull(healthConfigSvc.loadServerInfo("agent-unknown"));
    }

    @Test
    void getServerSubscribeInfoGivesThresholdsPerIndex() {
        // cpu0 declares a blank second index; three entries are expected, cpu usage plus mem usage
        // and used, so blank names are skipped.
        agent.reportServerInfo(serverInfo("agent-subscribe", device("cpu0", DeviceType.CPU, "usage", " "),
                device("mem0", DeviceType.MEMORY, "usage", "used")));
        setConfig("dasc.health.cpu.topThreshold1", "55.5");

        List<DeviceSubscribeInfo> infos = agent.getServerSubscribeInfo("agent-subscribe");

        assertEquals(3, infos.size());
        DeviceSubscribeInfo cpu = infos.stream().filter(i -> i.getType() == DeviceType.CPU).findFirst().get();
        assertEquals("usage", cpu.getIndexName());
        // The stored 55.5 overrides top threshold 1, while threshold 2 and the 3000 SECONDS
        // duration come from the defaults.
        assertEquals(55.5, cpu.getTop1Threshold());
        assertEquals(70d, cpu.getTop2Threshold());
        assertEquals(3000, cpu.getDuration());
        assertEquals("SECONDS", cpu.getDurationUnit());
        // An unknown server yields an empty list, not null.
        assertTrue(agent.getServerSubscribeInfo("agent-unknown").isEmpty());
    }

    @Test
    void reportServerStatusStoresDerivedValues() {
        agent.reportServerInfo(serverInfo("agent-status", device("cpu0", DeviceType.CPU, "usage")));
        agent.reportServerStatus(Collections.singletonList(
                data("cpu0", DeviceType.CPU, index("usage", 35, "%", 0))), "agent-status");

        DascSimpleDeviceDTO cpu = healthConfigSvc.listDevicesOfServer("agent-status").iterator().next();
        // With no maximum configured, a CPU's maximum is 100 %, so a usage of 35 gives 35 % used
        // and 100 − 35 = 65 % available.
        assertEquals("100 %", cpu.getMax());
        assertEquals("35 %", cpu.getUsed());
        assertEquals("35 %", cpu.getUsage());
        assertEquals("65 %", cpu.getAvailableValue());
        assertEquals("65 %", cpu.getAvailablePercent());
    }

    @Test
    void reportExceedStatusRaisesIndexExceed() {
        agent.reportServerInfo(serverInfo("agent-exceed", device("cpu0", DeviceType.CPU, "usage")));
        agent.reportExceedStatus(Collections.singletonList(
                data("cpu0", DeviceType.CPU, index("usage", 75, "%", 2))), "agent-exceed");

        List<ServerExceededEvent> events = events("agent-exceed", ServerExceedName.INDEX_EXCEED);
        assertEquals(1, events.size());
        assertEquals(AuditLogServerity.WARNING, events.get(0).getServerity());
        // The remark names the device, the index, the value joined with its unit and the threshold
        // level.
        assertEquals("设备【cpu0】的指标【usage】的值为【75 %】超出【2级】阈值", events.get(0).getRemark());
    }
}
