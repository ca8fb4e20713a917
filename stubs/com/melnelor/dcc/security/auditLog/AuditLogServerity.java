package com.melnelor.dcc.security.auditLog;

/**
 * Stand-in for the security product's audit-log severity, which can't be had.
 */
public enum AuditLogServerity {
    NORMAL, NOTIFICATION, WARNING, FATAL
}
