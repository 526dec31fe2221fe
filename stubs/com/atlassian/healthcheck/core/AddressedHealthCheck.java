// Stand-in for the host's health-check API.
package com.atlassian.healthcheck.core;

/**
 * A health check that can be run to produce a {@link HealthStatus}.
 */
public interface AddressedHealthCheck
{
    HealthStatus check();
}
