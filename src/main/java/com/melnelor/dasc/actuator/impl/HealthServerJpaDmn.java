/*
 * Spring Data derives getByGuid from HealthServerDmn's declaration, since this repository extends
 * that interface; loadByGuid is a second name for the same lookup.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.api.HealthServerDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.health.api.SimpleServerDTO;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * HealthServerDmn on Spring Data JPA.
 */
public interface HealthServerJpaDmn extends HealthServerDmn, JpaRepository<HealthServerEntity, Long> {
    @Override
    HealthServerEntity save(HealthServerEntity entity);

    @Override
    default HealthServerEntity loadByGuid(String guid) {
        return getByGuid(guid);
    }

    @Override
    default void modify(SimpleServerDTO dto) {
        Optional.ofNullable(getByGuid(dto.getGuid())).ifPresent(entity -> {
            entity.setAlias(dto.getAlias());
            save(entity);
        });
    }
}
