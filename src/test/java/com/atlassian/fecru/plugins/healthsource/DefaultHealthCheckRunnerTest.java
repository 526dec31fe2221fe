/*
 * Runs DefaultHealthCheckRunner on checks built by HealthSourceExample.healthCheck, covering mixed
 * outcomes in order, an interrupted caller thread and an empty supplier.
 */
package com.atlassian.fecru.plugins.healthsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.healthcheck.core.ExtendedHealthCheck;
import com.atlassian.healthcheck.core.HealthStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Tests that the runner gives back exactly one status per supplied check.
 */
public class DefaultHealthCheckRunnerTest
{
    @Test
    public void givesOneStatusPerCheckInSubmissionOrder()
    {
        // "passes:0" is healthy at once, "throws:x" fails in parseLong, and "slow:5000" sleeps
        // past its fixed 1000 ms time-out.
        final List<ExtendedHealthCheck> checks = Arrays.asList(HealthSourceExample.healthCheck("passes:0"),
                HealthSourceExample.healthCheck("throws:x"), HealthSourceExample.healthCheck("slow:5000"));

        // Copying into a list allows indexing, since the statuses are expected in the order the
        // checks were supplied.
        final List<HealthStatus> statuses = new ArrayList<HealthStatus>(new DefaultHealthCheckRunner(() -> checks).performChecks());

        assertEquals(3, statuses.size());
        assertTrue(statuses.get(0).isHealthy());
        assertFalse(statuses.get(1).isHealthy());
        // A check's own exception is expected to surface as a reason prefixed
        // "ExecutionException:".
        assertTrue(statuses.get(1).getFailureReason().startsWith("ExecutionException:"));
        assertFalse(statuses.get(2).isHealthy());
        // The reason names the time-out in milliseconds: 1000 here.
        assertEquals("TimeoutException after 1000ms", statuses.get(2).getFailureReason());
    }

    @Test
    public void interruptedWaitFailsRemainingChecksAndKeepsInterrupt()
    {
        final List<ExtendedHealthCheck> checks = Collections.nCopies(2, HealthSourceExample.healthCheck("slow:5000"));
        // Setting the flag before the run makes the runner's wait be interrupted.
        Thread.currentThread().interrupt();

        final List<HealthStatus> statuses = new ArrayList<HealthStatus>(new DefaultHealthCheckRunner(() -> checks).performChecks());

        // Thread.interrupted both proves the runner kept the flag and clears it, so later tests on
        // this thread are not interrupted.
        assertTrue(Thread.interrupted());
        assertTrue(statuses.get(1).getFailureReason().startsWith("InterruptedException"));
    }

    @Test
    public void noChecksGiveNoStatuses()
    {
        assertTrue(new DefaultHealthCheckRunner(() -> Collections.<ExtendedHealthCheck>emptyList()).performChecks().isEmpty());
    }
}
