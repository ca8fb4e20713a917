package com.melnelor.dasc.config.api;

import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

public interface ConfigValueDmn {
    /**
     * Null when the definition has no value.
     */
    ConfigValueEntity findByDefinitionGuid(String definitionGuid);
}
