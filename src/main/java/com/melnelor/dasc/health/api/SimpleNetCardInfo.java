/*
 * One network card an agent reports through ServerInfo.getNetCardInfo; name, ip and mac are plain
 * strings with no format checks in this class.
 */
package com.melnelor.dasc.health.api;

import java.io.Serializable;

public class SimpleNetCardInfo implements Serializable {
    private String name;
    private String ip;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
