// Stand-in for the host's health-check API.
package com.atlassian.healthcheck.core;

/**
 * A {@link HealthStatus} keyed by the check that produced it.
 */
public class DefaultHealthStatus implements HealthStatus
{
    private final String key;
    private final boolean healthy;
    private final String failureReason;

    public DefaultHealthStatus(final ExtendedHealthCheck healthCheck, final boolean healthy, final String failureReason)
    {
        this.key = healthCheck.getKey();
        this.healthy = healthy;
        this.failureReason = failureReason;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public boolean isHealthy()
    {
        return healthy;
    }

    @Override
    public String getFailureReason()
    {
        return failureReason;
    }
}
