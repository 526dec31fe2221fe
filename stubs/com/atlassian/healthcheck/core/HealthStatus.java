// Stand-in for the host's health-check API.
package com.atlassian.healthcheck.core;

/**
 * The result of one health check.
 */
public interface HealthStatus
{
    String getKey();

    boolean isHealthy();

    String getFailureReason();
}
