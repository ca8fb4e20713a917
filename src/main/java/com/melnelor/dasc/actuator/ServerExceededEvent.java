/*
 * A mutable alarm record: the constructor fixes only the alarm kind, and every other detail is
 * filled in by setter calls before the object is published. It extends no Spring event class;
 * Spring delivers such plain objects to @EventListener methods whose parameter type matches, as
 * EventRecorder shows.
 */
package com.melnelor.dasc.actuator;

import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

/**
 * An alarm of a monitored server, published to the application's listeners.
 */
public class ServerExceededEvent {
    /**
     * Final and set only by the constructor, so a listener can branch on the kind without it
     * changing after publication.
     */
    private final ServerExceedName name;
    private String serverGuid;
    private String serverName;
    private DeviceType type;
    private String deviceName;
    private AuditLogServerity serverity;
    private String remark;
    private String result;
    private String uri;
    /**
     * Primitive longs, so a begin or end time that was never set reads as 0, not null, while the
     * reference fields read as null instead.
     */
    private long beginTime;
    private long endTime;

    /**
     * A null kind is accepted here and surfaces only when a listener reads getName.
     */
    public ServerExceededEvent(ServerExceedName name) {
        this.name = name;
    }

    public ServerExceedName getName() {
        return name;
    }

    public String getServerGuid() {
        return serverGuid;
    }

    public void setServerGuid(String serverGuid) {
        this.serverGuid = serverGuid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public AuditLogServerity getServerity() {
        return serverity;
    }

    public void setServerity(AuditLogServerity serverity) {
        this.serverity = serverity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
