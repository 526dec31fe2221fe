/*
 * Registers this component with the event publisher once Spring has built it and unregisters it
 * when Spring destroys it. While it is registered, each ApplicationStartedEvent it receives
 * triggers one round of checks on the injected health status manager, and the event only reaches
 * it during that window.
 */
package com.atlassian.fecru.plugins.healthsource;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.fisheye.event.ApplicationStartedEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Listens for application startup events to perform health checks.
 */
@Component
public class ApplicationStartedListener implements InitializingBean, DisposableBean
{
    private final EventPublisher eventPublisher;
    private final HealthStatusManager healthStatusManager;

    @Autowired
    public ApplicationStartedListener (
    		@ComponentImport EventPublisher eventPublisher,
    		HealthStatusManager healthStatusManager) {
		this.eventPublisher = eventPublisher;
		this.healthStatusManager = healthStatusManager;
	}
    
    @PostConstruct
    public void afterPropertiesSet()
    {
		// Registration is what lets the publisher find the @EventListener method below; without it
		// the startup event would never reach onApplicationStarted.
		eventPublisher.register(this);
    }

    @PreDestroy
    public void destroy(){
        // Unregistering keeps the publisher from holding and calling this bean after its context
        // is closed.
        eventPublisher.unregister(this);
    }

    @EventListener
    public void onApplicationStarted(ApplicationStartedEvent applicationStartedEvent)
    {
        healthStatusManager.performChecks();
    }    
}
