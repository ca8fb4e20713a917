/*
 * Starts the whole application once on a random port, against a named in-memory H2 database that
 * `DB_CLOSE_DELAY=-1` keeps open while the JVM runs, so both subclasses share one cached context
 * and one database. Tests reach the service, plain SQL and the recorded alarms through the
 * injected beans. After each test only the config tables and the recorded events are emptied, so
 * server and device rows build up and every test registers its own server identity. Static
 * builders assemble the agent DTOs, and `events()` picks recorded alarms by server and name.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.HealthConfigSvc;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthDevice;
import com.melnelor.dasc.health.api.HealthIndex;
import com.melnelor.dasc.health.api.ServerInfoDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * One application context on an in-memory database, shared by the test classes.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:h2:mem:health;DB_CLOSE_DELAY=-1")
abstract class HealthCentreTestBase {
    @Autowired
    HealthConfigSvc healthConfigSvc;
    @Autowired
    JdbcTemplate jdbcTemplate;
    /**
     * Holds the alarms in its `events` field, whose elements are `ServerExceededEvent` objects;
     * `events()` streams it and the cleanup clears it.
     */
    @Autowired
    EventRecorder eventRecorder;

    @AfterEach
    void clearConfigAndEvents() {
        // Values go before definitions because each value row points at its definition through
        // `definition_guid`.
        jdbcTemplate.update("DELETE FROM config_value");
        jdbcTemplate.update("DELETE FROM config_definition");
        // Counts such as "exactly one alarm" in a later test depend on starting from an empty
        // recorder.
        eventRecorder.events.clear();
    }

    /**
     * Stores a value in the config store as the README's SQL does.
     */
    void setConfig(String fullMark, String value) {
        // This guid links the value row to its definition; the value row gets a second random guid
        // of its own. Calling twice with the same mark inserts two definitions, so each test sets
        // a mark at most once.
        String guid = UUID.randomUUID().toString();
        jdbcTemplate.update("INSERT INTO config_definition (guid, full_mark) VALUES (?, ?)", guid, fullMark);
        jdbcTemplate.update("INSERT INTO config_value (guid, definition_guid, config_value) VALUES (?, ?, ?)",
                UUID.randomUUID().toString(), guid, value);
    }

    static ServerInfoDTO serverInfo(String identity, HealthDevice... devices) {
        ServerInfoDTO info = new ServerInfoDTO();
        info.setIdentity(identity);
        // The devices become the server's available indexes; with no devices the list is empty
        // rather than null.
        info.setAvailableIndexes(Arrays.asList(devices));
        return info;
    }

    static HealthDevice device(String name, DeviceType type, String... indexNames) {
        HealthDevice device = new HealthDevice();
        device.setName(name);
        device.setDesc(name + " device");
        // The description is derived from the name, e.g. "cpu0" gives "cpu0 device".
        device.setType(type);
        device.setIndexNames(Arrays.asList(indexNames));
        return device;
    }

    static HealthData data(String name, DeviceType type, HealthIndex... indexes) {
        HealthData data = new HealthData();
        data.setName(name);
        data.setType(type);
        // Copied into an `ArrayList` so the list can grow or shrink, which the fixed-size
        // `Arrays.asList` view alone would not allow.
        data.setIndexes(new ArrayList<>(Arrays.asList(indexes)));
        return data;
    }

    static HealthIndex index(String name, double value, String unit, int overIndecatorType) {
        HealthIndex index = new HealthIndex();
        index.setName(name);
        index.setValue(value);
        index.setUnit(unit);
        // The tests pass 0 in plain status reports and 2 or 3 for indexes over a threshold level;
        // level 2 is expected to raise `WARNING` and level 3 `FATAL`.
        index.setOverIndecatorType(overIndecatorType);
        return index;
    }

    List<ServerExceededEvent> events(String serverGuid, ServerExceedName name) {
        // Calling `equals` on `serverGuid` lets events without a guid simply fail the match; the
        // enum is compared by identity.
        return eventRecorder.events.stream()
                .filter(event -> serverGuid.equals(event.getServerGuid()) && event.getName() == name)
                .collect(Collectors.toList());
    }
}
