/*
 * Each constant has a display name and a numeric code.
 */
package com.melnelor.dasc.health.api;

/**
 * The kinds of device watched; getValue is what a device row stores.
 */
public enum DeviceType {
    CPU("CPU", 1),
    MEMORY("内存", 2),
    HARDDRIVE("硬盘", 3),
    NETWORK("网卡", 4);

    private final String name;
    private final int value;

    DeviceType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all four constants; a null or unmatched code gives null instead of throwing, e.g. 3
     * gives HARDDRIVE and 7 gives null.
     */
    public static DeviceType getInstance(Integer value) {
        for (DeviceType type : values()) {
            if (Integer.valueOf(type.value).equals(value)) {
                return type;
            }
        }
        return null;
    }
}
