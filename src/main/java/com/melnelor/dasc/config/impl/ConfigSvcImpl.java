/*
 * Resolves a setting in two lookups, the definition by full mark and then its value by the
 * definition's guid, and parses the trimmed text into the requested number type.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.config.impl.jpa.ConfigDefinitionEntity;
import com.melnelor.dasc.config.impl.jpa.ConfigValueEntity;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigSvcImpl implements ConfigSvc {
    @Autowired
    ConfigDefinitionDmn configDefinitionDmn;
    @Autowired
    ConfigValueDmn configValueDmn;

    @Override
    public Integer getIntegerValueByFullMark(String fullMark) {
        String value = getValueByFullMark(fullMark);
        // For example " 30 " trims to 30, while "2.5" or "abc" throws NumberFormatException rather
        // than returning null.
        return Objects.isNull(value) ? null : Integer.valueOf(value);
    }

    @Override
    public Double getDoubleValueByFullMark(String fullMark) {
        String value = getValueByFullMark(fullMark);
        // Double.valueOf accepts "0.85" as 0.85 and also integer text such as "90".
        return Objects.isNull(value) ? null : Double.valueOf(value);
    }

    String getValueByFullMark(String fullMark) {
        ConfigDefinitionEntity definition = configDefinitionDmn.findByFullMark(fullMark);
        if (Objects.isNull(definition)) {
            return null;
        }
        ConfigValueEntity configValue = configValueDmn.findByDefinitionGuid(definition.getGuid());
        // Whitespace-only text counts as unset here, so the parsers never see an empty string.
        if (Objects.isNull(configValue) || StringUtils.isBlank(configValue.getValue())) {
            return null;
        }
        return configValue.getValue().trim();
    }
}
