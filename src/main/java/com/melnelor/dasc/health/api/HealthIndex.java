/*
 * The per-index part of a HealthData report: a name, a numeric value and its unit travel together.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

/**
 * One index value of a device; overIndecatorType is the threshold level it exceeds, 0 for none.
 */
public class HealthIndex implements Serializable {
    private String name;
    private double value;
    /**
     * Free text kept beside the value; nothing here converts between units.
     */
    private String unit;
    /**
     * Because an int starts at 0, an index whose level is never set counts as exceeding nothing.
     */
    private int overIndecatorType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getOverIndecatorType() {
        return overIndecatorType;
    }

    public void setOverIndecatorType(int overIndecatorType) {
        this.overIndecatorType = overIndecatorType;
    }
}
