/*
 * Spring calls record for every published ServerExceededEvent; the copy-on-write list lets events
 * arrive from other threads while a test iterates, and same-package tests read it directly.
 */
package com.melnelor.dasc.actuator.impl;

import com.melnelor.dasc.actuator.ServerExceededEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Keeps the alarms published while the tests run.
 */
@Component
public class EventRecorder {
    final List<ServerExceededEvent> events = new CopyOnWriteArrayList<>();

    @EventListener
    public void record(ServerExceededEvent event) {
        events.add(event);
    }
}
