/*
 * Spring Data builds queries from the method names declared here and in HealthDeviceDmn, and the
 * default methods map the interface's loadByGuid and modify onto the derived getByGuid.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.api.HealthDeviceDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * HealthDeviceDmn on Spring Data JPA.
 */
public interface HealthDeviceJpaDmn extends HealthDeviceDmn, JpaRepository<HealthDeviceEntity, Long> {
    HealthDeviceEntity getByGuid(String guid);

    @Override
    HealthDeviceEntity save(HealthDeviceEntity entity);

    @Override
    default HealthDeviceEntity loadByGuid(String guid) {
        return getByGuid(guid);
    }

    @Override
    default void modify(SimpleDeviceDTO dto) {
        Optional.ofNullable(getByGuid(dto.getGuid())).ifPresent(entity -> {
            entity.setAlias(dto.getAlias());
            entity.setDesc(dto.getDesc());
            entity.setMaxValue(dto.getMaxValue());
            entity.setDisabled(dto.getDisabled());
            save(entity);
        });
    }
}
