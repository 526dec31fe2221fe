/*
 * Performs the checks through the injected runner, logs each status at info when healthy or at
 * warn with its failure reason otherwise, and returns the runner's collection unchanged. Spring
 * builds it through the constructor.
 */
package com.atlassian.fecru.plugins.healthsource;

import com.atlassian.healthcheck.core.HealthStatus;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Performs the health checks through the {@link HealthCheckRunner} and reports each resulting {@link HealthStatus}.
 */
@Component
public class HealthStatusManager
{
    private static final Logger log = LoggerFactory.getLogger(HealthStatusManager.class);

    private final HealthCheckRunner healthCheckRunner;

    @Autowired
    public HealthStatusManager(final HealthCheckRunner healthCheckRunner)
    {
        this.healthCheckRunner = healthCheckRunner;
    }

    public Collection<HealthStatus> performChecks()
    {
        // The collection is iterated once for logging and then handed back as it is, so callers
        // see the runner's statuses in the runner's order.
        final Collection<HealthStatus> statuses = healthCheckRunner.performChecks();
        for (final HealthStatus status : statuses)
        {
            if (status.isHealthy())
            {
                log.info("Health check passed: {}", status.getKey());
            }
            else
            {
                log.warn("Health check failed: {}: {}", status.getKey(), status.getFailureReason());
            }
        }
        return statuses;
    }
}
