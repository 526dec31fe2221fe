// Stand-in for the host's health-check API.
package com.atlassian.healthcheck.core;

import java.util.Collection;

/**
 * Supplies the health checks that the host knows of.
 */
public interface HealthCheckSupplier
{
    Collection<ExtendedHealthCheck> getHealthChecks();
}
