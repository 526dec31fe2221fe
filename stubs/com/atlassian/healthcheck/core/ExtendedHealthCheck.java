// Stand-in for the host's health-check API.
package com.atlassian.healthcheck.core;

/**
 * A health check with a key and its own time-out in milliseconds.
 */
public interface ExtendedHealthCheck extends AddressedHealthCheck
{
    String getKey();

    long getTimeOut();
}
