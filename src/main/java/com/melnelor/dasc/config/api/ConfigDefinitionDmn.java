package com.melnelor.dasc.config.api;

import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;

public interface ConfigDefinitionDmn {
    /**
     * Null when no definition has this full mark.
     */
    ConfigDefinitionEntity findByFullMark(String fullMark);
}
