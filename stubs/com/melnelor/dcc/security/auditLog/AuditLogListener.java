package com.melnelor.dcc.security.auditLog;

import com.melnelor.dasc.actuator.ServerExceededEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the security product's audit log, which can't be had: it writes each published
 * alarm to the log.
 */
@Component
public class AuditLogListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogListener.class);

    @EventListener
    public void onServerExceeded(ServerExceededEvent event) {
        LOGGER.warn("[{}] {} {}", event.getServerity(), event.getName(), event.getRemark());
    }
}
