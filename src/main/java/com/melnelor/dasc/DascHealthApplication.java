/*
 * Boots Spring, scanning from a root above this class's package, runs @Scheduled methods via
 * @EnableScheduling, and exposes HealthReportPubSvc over HTTP.
 */
package com.melnelor.dasc;

import com.melnelor.dasc.health.api.HealthReportPubSvc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the health centre and publishes the agents' service at /healthReportPubSvc.
 */
@SpringBootApplication(scanBasePackages = "com.melnelor")
@EnableScheduling
public class DascHealthApplication {
    public static void main(String[] args) {
        SpringApplication.run(DascHealthApplication.class, args);
    }

    /**
     * Spring MVC maps a bean name starting with a slash as the request path; the exporter
     * deserializes each posted invocation and calls only HealthReportPubSvc methods.
     */
    @Bean(name = "/healthReportPubSvc")
    HttpInvokerServiceExporter healthReportPubSvcExporter(HealthReportPubSvc healthReportPubSvc) {
        HttpInvokerServiceExporter exporter = new HttpInvokerServiceExporter();
        exporter.setService(healthReportPubSvc);
        exporter.setServiceInterface(HealthReportPubSvc.class);
        return exporter;
    }
}
