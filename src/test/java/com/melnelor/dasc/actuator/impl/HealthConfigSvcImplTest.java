/*
 * Drives the config service in-process: server and device management, config-store values
 * overriding property defaults, values derived from status reports, exceed-alarm filtering and
 * throttling, the keep-alive watch and duration text. Most tests first register a server with
 * `reportServerInfo`, then report status or exceed data and read the result back through list and
 * load calls or the recorded events. The domain repositories backdate the last report time and the
 * device handle date, so time-based rules fire without waiting that long. The keep-alive tests
 * switch the impl's `healthEnable` field on and always set it back, because every test shares the
 * same context.
 */
package com.melnelor.dasc.actuator.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.HealthDeviceDmn;
import com.melnelor.dasc.actuator.api.HealthServerDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleServerDTO;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The management calls, the config store and the rules that the agents' jobs rest on.
 */
class HealthConfigSvcImplTest extends HealthCentreTestBase {
    @Autowired
    HealthConfigSvcImpl healthConfigSvcImpl;
    @Autowired
    HealthServerDmn healthServerDmn;
    @Autowired
    HealthDeviceDmn healthDeviceDmn;

    Map<String, DascSimpleDeviceDTO> devicesByName(String serverGuid) {
        // `toMap` throws on a duplicate key, so this works only while a server reports each device
        // name once.
        return healthConfigSvc.listDevicesOfServer(serverGuid).stream()
                .collect(Collectors.toMap(SimpleDeviceDTO::getName, Function.identity()));
    }

    @Test
    void renameServer() {
        // The reported identity is used below as the server's guid, so rename, load and list all
        // address the server by that string.
        healthConfigSvc.reportServerInfo(serverInfo("mgmt-rename"));
        SimpleServerDTO dto = new SimpleServerDTO();
        dto.setGuid("mgmt-rename");
        dto.setAlias("web-1");
        healthConfigSvc.modifyServerInfo(dto);

        assertEquals("web-1", healthConfigSvc.loadServerInfo("mgmt-rename").getAlias());
        assertTrue(healthConfigSvc.listServers().stream().anyMatch(s -> "web-1".equals(s.getAlias())));
    }

    @Test
    void listDevicesSortedByTypeAndNameWithStatuses() {
        // The devices are reported as mem0, cpu1, cpu0; the expected cpu0, cpu1, mem0 shows a sort
        // by type first, with CPU before MEMORY, and then by name.
        healthConfigSvc.reportServerInfo(serverInfo("mgmt-list", device("mem0", DeviceType.MEMORY, "used"),
                device("cpu1", DeviceType.CPU, "usage"), device("cpu0", DeviceType.CPU, "usage")));
        healthConfigSvc.reportServerStatus(Collections.singletonList(
                data("cpu1", DeviceType.CPU, index("usage", 40, "%", 0))), "mgmt-list");

        List<DascSimpleDeviceDTO> devices = (List<DascSimpleDeviceDTO>) healthConfigSvc.listDevicesOfServer("mgmt-list");
        // The aliases equal the names, so a newly registered device takes its name as its alias.
        assertEquals(Arrays.asList("cpu0", "cpu1", "mem0"),
                devices.stream().map(SimpleDeviceDTO::getAlias).collect(Collectors.toList()));
        // cpu0 got no status, so its usage stays null; cpu1's value 40 and unit "%" are joined
        // with one space.
        assertNull(devices.get(0).getUsage());
        assertEquals("40 %", devices.get(1).getUsage());

        healthConfigSvc.reportServerInfo(serverInfo("mgmt-empty"));
        assertTrue(healthConfigSvc.listDevicesOfServer("mgmt-empty").isEmpty());
    }

    @Test
    void modifyDeviceChangesAliasMaxAndDisabled() {
        healthConfigSvc.reportServerInfo(serverInfo("mgmt-device", device("cpu0", DeviceType.CPU, "usage"),
                device("mem0", DeviceType.MEMORY, "usage")));
        SimpleDeviceDTO dto = healthConfigSvc.loadDeviceInfo(devicesByName("mgmt-device").get("cpu0").getGuid());
        dto.setAlias("main cpu");
        dto.setDesc("socket 0");
        dto.setMaxValue(200d);
        dto.setDisabled(true);
        healthConfigSvc.modifyDeviceInfo(dto);

        SimpleDeviceDTO loaded = healthConfigSvc.loadDeviceInfo(dto.getGuid());
        assertEquals("main cpu", loaded.getAlias());
        assertEquals("socket 0", loaded.getDesc());
        assertEquals(200d, loaded.getMaxValue());
        assertTrue(loaded.getDisabled());
        // After cpu0 is disabled, only the memory device is left in the agent's subscription, so
        // disabled devices are dropped from it.
        assertEquals(Collections.singletonList(DeviceType.MEMORY), healthConfigSvc.getServerSubscribeInfo("mgmt-device")
                .stream().map(info -> info.getType()).collect(Collectors.toList()));
    }

    @Test
    void prepareListsDeviceTypes() {
        // The expected JSON lists every `DeviceType` with a display name, in the order CPU,
        // MEMORY, HARDDRIVE, NETWORK.
        assertEquals("{\"types\":[{\"name\":\"CPU\",\"type\":\"CPU\"},{\"name\":\"内存\",\"type\":\"MEMORY\"},"
                + "{\"name\":\"硬盘\",\"type\":\"HARDDRIVE\"},{\"name\":\"网卡\",\"type\":\"NETWORK\"}]}",
                healthConfigSvc.prepare());
    }

    @Test
    void thresholdsComeFromConfigStoreOverProperties() {
        // With no config row, the property default 60 applies.
        assertEquals(60d, healthConfigSvc.getCpuTopThreshold1());
        setConfig("dasc.health.cpu.topThreshold1", "55");
        // A blank value counts as unset, so memory threshold 2 below falls back to its property
        // default of 70.
        setConfig("dasc.health.memory.topThreshold2", " ");
        setConfig("dasc.health.hardDriver.topThreshold3", "90.5");
        setConfig("dasc.health.netcard.duration", "10");

        assertEquals(55d, healthConfigSvc.getCpuTopThreshold1());
        assertEquals(70d, healthConfigSvc.getMmTopThreshold2());
        assertEquals(90.5d, healthConfigSvc.getHdTopThreshold3());
        assertEquals(10, healthConfigSvc.getNcDuration());
        // Only the netcard duration was stored, so the CPU duration keeps its default of 3000.
        assertEquals(3000, healthConfigSvc.getCpuDuration());
    }

    @Test
    void reportedValuesAreDerivedPerDeviceType() {
        healthConfigSvc.reportServerInfo(serverInfo("rule-derive", device("mem0", DeviceType.MEMORY, "used"),
                device("eth0", DeviceType.NETWORK, "thruput"), device("eth1", DeviceType.NETWORK, "thruput"),
                device("cpu0", DeviceType.CPU, "usage")));
        SimpleDeviceDTO cpu = healthConfigSvc.loadDeviceInfo(devicesByName("rule-derive").get("cpu0").getGuid());
        // Set before the status report, so the CPU values below are derived against 200 rather
        // than the default maximum.
        cpu.setMaxValue(200d);
        healthConfigSvc.modifyDeviceInfo(cpu);
        healthConfigSvc.reportServerStatus(Arrays.asList(
                data("mem0", DeviceType.MEMORY, index("max", 8, "GB", 0), index("used", 2, "GB", 0)),
                data("eth0", DeviceType.NETWORK, index("thruput", 10, "Mbps", 0), index("usage", 50, "%", 0)),
                data("eth1", DeviceType.NETWORK, index("thruput", 10, "Mbps", 0)),
                data("cpu0", DeviceType.CPU, index("usage", 50, "%", 0)),
                data("unknown", DeviceType.CPU, index("usage", 50, "%", 0))), "rule-derive");

        Map<String, DascSimpleDeviceDTO> devices = devicesByName("rule-derive");
        // Memory: used 2 of max 8 GB gives usage 2/8 = 25 %, available 8 − 2 = 6 GB and 75 % free.
        assertEquals("25 %", devices.get("mem0").getUsage());
        assertEquals("6 GB", devices.get("mem0").getAvailableValue());
        assertEquals("75 %", devices.get("mem0").getAvailablePercent());
        // Network: a throughput of 10 Mbps at 50 % usage gives max 10 / 0.5 = 100 Mbps and 100 −
        // 10 = 90 Mbps available.
        assertEquals("100 Mbps", devices.get("eth0").getMax());
        assertEquals("90 Mbps", devices.get("eth0").getAvailableValue());
        // eth1 reported no usage index, so no maximum can be derived and it stays null.
        assertNull(devices.get("eth1").getMax());
        assertEquals("200 %", devices.get("cpu0").getMax());
        // CPU: 50 % of the configured maximum of 200 gives a used value of 100 %.
        assertEquals("100 %", devices.get("cpu0").getUsed());
    }

    @Test
    void exceededIndexesAreFilteredEscalatedAndThrottled() {
        healthConfigSvc.reportServerInfo(serverInfo("rule-exceed", device("cpu0", DeviceType.CPU, "usage", "load")));
        // Throttles repeated level-2 alarms; the 6000 ms backdate below shows that this interval
        // is counted in seconds.
        setConfig("dasc.health.alarm.level2.reportInterval", "5");
        // The two level-2 indexes are expected to give only one WARNING. temp is dropped although
        // it is level 3, because cpu0 never declared it, and the level-0 usage is ignored.
        List<HealthData> twoLevel2 = Collections.singletonList(data("cpu0", DeviceType.CPU,
                index("usage", 75, "%", 2), index("load", 75, "%", 2), index("temp", 99, "C", 3),
                index("usage", 10, "%", 0)));
        healthConfigSvc.handleExceedStatus(twoLevel2, "rule-exceed");
        // The identical second call comes inside the 5-second interval, so no new alarm is
        // expected.
        healthConfigSvc.handleExceedStatus(twoLevel2, "rule-exceed");
        // A jump to level 3 is expected to raise a FATAL alarm at once, despite the throttle.
        healthConfigSvc.handleExceedStatus(Collections.singletonList(
                data("cpu0", DeviceType.CPU, index("load", 95, "%", 3))), "rule-exceed");
        assertEquals(Arrays.asList(AuditLogServerity.WARNING, AuditLogServerity.FATAL),
                events("rule-exceed", ServerExceedName.INDEX_EXCEED).stream()
                        .map(ServerExceededEvent::getServerity).collect(Collectors.toList()));

        HealthDeviceEntity device = healthDeviceDmn.findByServerGuidAndName("rule-exceed", "cpu0");
        // The device is reset to level 2 and marked handled 6 s ago, beyond the 5 s interval, so
        // the same input alarms again and the count reaches 3.
        device.setHandleLevel(2);
        device.setHandleDate(new Date(System.currentTimeMillis() - 6000));
        healthDeviceDmn.save(device);
        healthConfigSvc.handleExceedStatus(twoLevel2, "rule-exceed");
        assertEquals(3, events("rule-exceed", ServerExceedName.INDEX_EXCEED).size());
    }

    void silentFor(String guid, long seconds) {
        healthConfigSvc.reportServerInfo(serverInfo(guid));
        HealthServerEntity server = healthServerDmn.getByGuid(guid);
        // The last report is backdated by the given number of seconds, so the watch sees that much
        // silence.
        server.setLastReportTime(new Date(System.currentTimeMillis() - seconds * 1000));
        healthServerDmn.save(server);
    }

    void awaitEvents(String guid, int count) throws InterruptedException {
        // Polls at most 100 times at 100 ms, about 10 s, and returns without failing; the
        // assertions afterwards catch any shortfall.
        for (int i = 0; i < 100 && events(guid, ServerExceedName.NOTALIVE).size() < count; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void keepAliveWatchChoosesLevelAndThrottles() throws Exception {
        // Each level pairs a silence threshold in seconds with a report interval. The test expects
        // -1 to mean never report, 0 to mean report once and 1 to mean repeat. 120 s of silence
        // reaches only level 1, 600 s reaches level 2 and 7200 s reaches level 3.
        setConfig("dasc.health.alarm.level1.notAlive", "60");
        setConfig("dasc.health.alarm.level1.reportInterval", "-1");
        setConfig("dasc.health.alarm.level2.notAlive", "300");
        setConfig("dasc.health.alarm.level2.reportInterval", "0");
        setConfig("dasc.health.alarm.level3.notAlive", "3600");
        setConfig("dasc.health.alarm.level3.reportInterval", "1");
        silentFor("watch-never", 120);
        silentFor("watch-once", 600);
        silentFor("watch-repeat", 7200);
        // The field is a string that the tests set to "true" to run the watch; `finally` sets it
        // back so other tests on the shared context see the watch off.
        healthConfigSvcImpl.healthEnable = "true";
        try {
            awaitEvents("watch-repeat", 2);
        } finally {
            healthConfigSvcImpl.healthEnable = "false";
        }

        assertTrue(events("watch-never", ServerExceedName.NOTALIVE).isEmpty());
        List<ServerExceededEvent> once = events("watch-once", ServerExceedName.NOTALIVE);
        assertEquals(1, once.size());
        assertEquals(AuditLogServerity.WARNING, once.get(0).getServerity());
        // The 600 s of silence is expected in the remark as whole minutes.
        assertEquals("应用服务器【watch-once】已经【10分钟】没有上报保活数据。", once.get(0).getRemark());
        List<ServerExceededEvent> repeated = events("watch-repeat", ServerExceedName.NOTALIVE);
        assertEquals(2, repeated.size());
        assertEquals(AuditLogServerity.FATAL, repeated.get(0).getServerity());
    }

    @Test
    void keepAliveWatchIsOffByDefault() throws Exception {
        setConfig("dasc.health.alarm.level1.notAlive", "60");
        silentFor("watch-off", 600);
        // Gives the watch 1.5 s to fire if it were on; the 600 s silence is well past the 60 s
        // threshold, yet no alarm is expected.
        Thread.sleep(1500);
        assertTrue(events("watch-off", ServerExceedName.NOTALIVE).isEmpty());
    }

    @Test
    void formatDurationTruncatesToWholeUnits() {
        // 5400000 ms is 90 minutes and is truncated to 1 hour. Exactly one hour is still shown in
        // minutes, and 60000 ms in seconds, so a larger unit is used only once the duration
        // exceeds one of that unit.
        assertEquals("1小时", healthConfigSvcImpl.formatDuration(5400000));
        assertEquals("60分钟", healthConfigSvcImpl.formatDuration(3600000));
        assertEquals("60秒", healthConfigSvcImpl.formatDuration(60000));
    }
}
