/*
 * The default methods forward the interface's calls to Spring Data: findByDeviceGuidIn becomes a
 * query with an IN clause on deviceGuid.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.api.HealthDeviceStatusDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceStatusEntity;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * HealthDeviceStatusDmn on Spring Data JPA.
 */
public interface HealthDeviceStatusJpaDmn extends HealthDeviceStatusDmn, JpaRepository<HealthDeviceStatusEntity, Long> {
    List<HealthDeviceStatusEntity> findByDeviceGuidIn(Collection<String> deviceGuids);

    @Override
    default List<HealthDeviceStatusEntity> findByDeviceGuids(Collection<String> deviceGuids) {
        return findByDeviceGuidIn(deviceGuids);
    }

    @Override
    default void save(List<HealthDeviceStatusEntity> statuses) {
        saveAll(statuses);
    }
}
