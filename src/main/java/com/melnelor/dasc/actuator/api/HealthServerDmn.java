package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.SimpleServerDTO;

import java.util.List;

public interface HealthServerDmn {
    /**
     * Null when no server has this guid; so is loadByGuid.
     */
    HealthServerEntity getByGuid(String guid);

    HealthServerEntity loadByGuid(String guid);

    List<HealthServerEntity> findAll();

    HealthServerEntity save(HealthServerEntity entity);

    /**
     * Sets the alias of the server with the DTO's guid.
     */
    void modify(SimpleServerDTO dto);
}
