package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * ConfigValueDmn on Spring Data JPA.
 */
public interface ConfigValueJpaDmn extends ConfigValueDmn, JpaRepository<ConfigValueEntity, Long> {
}
