package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;

import java.util.List;

public interface HealthDeviceDmn {
    /**
     * Null when nothing matches; so is loadByGuid.
     */
    HealthDeviceEntity findByServerGuidAndName(String serverGuid, String name);

    HealthDeviceEntity loadByGuid(String guid);

    List<HealthDeviceEntity> findByServerGuid(String serverGuid);

    HealthDeviceEntity save(HealthDeviceEntity entity);

    /**
     * Sets the alias, desc, max value and disabled flag of the device with the DTO's guid.
     */
    void modify(SimpleDeviceDTO dto);
}
