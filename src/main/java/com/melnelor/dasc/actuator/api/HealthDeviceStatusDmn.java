/*
 * Status rows are read in batches by device guid and written back as whole lists.
 */
package com.melnelor.dasc.actuator.api;

import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceStatusEntity;

import java.util.Collection;
import java.util.List;

public interface HealthDeviceStatusDmn {
    List<HealthDeviceStatusEntity> findByDeviceGuids(Collection<String> deviceGuids);

    void save(List<HealthDeviceStatusEntity> statuses);
}
