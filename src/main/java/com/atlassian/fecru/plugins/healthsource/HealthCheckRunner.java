package com.atlassian.fecru.plugins.healthsource;

import com.atlassian.healthcheck.core.HealthStatus;

import java.util.Collection;

/**
 * Runs the health checks that the host supplies and gives back one {@link HealthStatus} per check.
 */
public interface HealthCheckRunner
{
    /**
     * Gives one status per supplied check, and none when none are supplied.
     */
    Collection<HealthStatus> performChecks();
}
