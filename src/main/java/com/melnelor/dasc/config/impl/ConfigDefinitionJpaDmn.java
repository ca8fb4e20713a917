package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * ConfigDefinitionDmn on Spring Data JPA.
 */
public interface ConfigDefinitionJpaDmn extends ConfigDefinitionDmn, JpaRepository<ConfigDefinitionEntity, Long> {
}
