/*
 * Acts as the host: each command-line argument becomes a health check, the plug-in's Spring
 * context is built with an event publisher and a supplier of those checks, then the startup event
 * is published and the context closed. An argument has the form key:sleepMillis or
 * key:sleepMillis:reason; its check sleeps that long and is unhealthy, with that reason, only when
 * the third part is present. The tests reuse start and healthCheck to build contexts and checks
 * the same way.
 */
package com.atlassian.fecru.plugins.healthsource;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.fisheye.event.ApplicationStartedEvent;
import com.atlassian.healthcheck.core.DefaultHealthStatus;
import com.atlassian.healthcheck.core.ExtendedHealthCheck;
import com.atlassian.healthcheck.core.HealthCheckSupplier;
import com.atlassian.healthcheck.core.HealthStatus;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Does the host's part: starts the plug-in with the host's services and announces that the host has started.
 */
public class HealthSourceExample
{
    public static void main(final String[] args)
    {
        final List<ExtendedHealthCheck> healthChecks = new ArrayList<ExtendedHealthCheck>();
        for (final String arg : args)
        {
            healthChecks.add(healthCheck(arg));
        }
        final EventPublisher eventPublisher = new EventPublisher();
        final AnnotationConfigApplicationContext context = start(eventPublisher, () -> healthChecks);
        // The event is published while the context is still open; the listener test shows that
        // after close the same event runs no checks.
        eventPublisher.publish(new ApplicationStartedEvent());
        context.close();
    }

    /**
     * Builds the plug-in's Spring components with the host's services, as the host loads the plug-in.
     */
    static AnnotationConfigApplicationContext start(final EventPublisher eventPublisher, final HealthCheckSupplier healthCheckSupplier)
    {
        final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // Both host services are registered before scan and refresh so that scanned components can
        // have them injected; refresh then creates those components.
        context.registerBean(EventPublisher.class, () -> eventPublisher);
        context.registerBean(HealthCheckSupplier.class, () -> healthCheckSupplier);
        context.scan("com.atlassian.fecru.plugins.healthsource");
        context.refresh();
        return context;
    }

    static ExtendedHealthCheck healthCheck(final String arg)
    {
        // The limit of 3 keeps a reason with colons whole: "db:200:down: disk" splits into "db",
        // "200" and "down: disk".
        final String[] parts = arg.split(":", 3);
        return new ExtendedHealthCheck()
        {
            @Override
            public String getKey()
            {
                return parts[0];
            }

            @Override
            public long getTimeOut()
            {
                // Every check gets this fixed 1000 ms time-out, so "slow:5000" outlasts it.
                return 1000;
            }

            @Override
            public HealthStatus check()
            {
                try
                {
                    // A non-numeric second part such as "x" makes parseLong throw inside check(),
                    // and an argument with no colon makes parts[1] throw.
                    Thread.sleep(Long.parseLong(parts[1]));
                }
                catch (InterruptedException e)
                {
                    throw new IllegalStateException(e);
                }
                // "a:0" gives a healthy status with a null reason; "a:0:down" gives an unhealthy
                // one with reason "down".
                return new DefaultHealthStatus(this, parts.length < 3, parts.length < 3 ? null : parts[2]);
            }
        };
    }
}
