/*
 * Starts the plug-in context with a supplier that counts its calls, then checks that one startup
 * event fetches the checks once and that another event after close fetches none.
 */
package com.atlassian.fecru.plugins.healthsource;

import static org.junit.Assert.assertEquals;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.fisheye.event.ApplicationStartedEvent;
import com.atlassian.healthcheck.core.ExtendedHealthCheck;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Tests that the host's startup event runs the supplied checks while the plug-in's context is open.
 */
public class ApplicationStartedListenerTest
{
    @Test
    public void startupEventRunsChecksUntilContextIsClosed()
    {
        final AtomicInteger runs = new AtomicInteger();
        final EventPublisher eventPublisher = new EventPublisher();
        final AnnotationConfigApplicationContext context = HealthSourceExample.start(eventPublisher, () ->
        {
            // Each call counts one run; the empty list means no real check executes, so only the
            // fetch is measured.
            runs.incrementAndGet();
            return Collections.<ExtendedHealthCheck>emptyList();
        });
        eventPublisher.publish(new ApplicationStartedEvent());
        assertEquals(1, runs.get());

        context.close();
        // The count staying at 1 holds only if closing the context stops the listener from
        // reacting to this event.
        eventPublisher.publish(new ApplicationStartedEvent());
        assertEquals(1, runs.get());
    }
}
