/*
 * Runs every health check from the injected supplier on a thread pool created for the call and
 * gathers one status per check, in the order the supplier returned them. performChecks fetches the
 * checks and hands them to runChecks, which submits each one wrapped in HealthCheckCallable. It
 * then waits on each future in turn, for at most that check's own timeout. A check that is
 * interrupted, throws or overruns becomes a failed DefaultHealthStatus naming the exception type
 * instead of ending the batch. The pool is shut down in a finally block, so it does not outlive
 * the call.
 */
package com.atlassian.fecru.plugins.healthsource;

import com.atlassian.healthcheck.core.AddressedHealthCheck;
import com.atlassian.healthcheck.core.DefaultHealthStatus;
import com.atlassian.healthcheck.core.ExtendedHealthCheck;
import com.atlassian.healthcheck.core.HealthCheckSupplier;
import com.atlassian.healthcheck.core.HealthStatus;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.evbevex.fisheye.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class runs the required health checks in the plugin and produces a batch of {@link HealthStatus} elements.
 */
@Component
public class DefaultHealthCheckRunner implements HealthCheckRunner
{
	private static final Logger log = LoggerFactory.getLogger(DefaultHealthCheckRunner.class);
    /**
     * Read once from a system property when the class loads, defaulting to 3; setting the property
     * later has no effect.
     */
    private static final int MAX_CHECK_THREAD_COUNT = Integer.getInteger("atlassian.healthcheck.thread-count", 3);

    private final HealthCheckSupplier healthCheckSupplier;  

    @Autowired
    public DefaultHealthCheckRunner (@ComponentImport HealthCheckSupplier healthCheckSupplier) {
		this.healthCheckSupplier = healthCheckSupplier;
	}
    
    @Override
    public Collection<HealthStatus> performChecks()
    {
        return runChecks(healthCheckSupplier.getHealthChecks());
    }

    /**
     * The pool size is the check count capped by MAX_CHECK_THREAD_COUNT. For example, 5 checks
     * with the default cap of 3 give 3 threads, and 2 checks give 2 threads. With 0 checks the
     * pool gets 1 thread and an empty list is returned.
     */
    private Collection<HealthStatus> runChecks(final Collection<ExtendedHealthCheck> healthChecks)
    {
        // a fixed thread pool needs at least one thread, even when there are no checks
        final int threadCount = Math.max(1, Math.min(MAX_CHECK_THREAD_COUNT, healthChecks.size()));
        final ExecutorService executorService = Executors.newFixedThreadPool(threadCount);

        try
        {
            // Pairing each future with its check keeps the check at hand for its timeout and for
            // building a failed status. Results stay in submission order.
            final Collection<Pair<Future<HealthStatus>, ExtendedHealthCheck>> futurePairs =
                    new ArrayList<Pair<Future<HealthStatus>, ExtendedHealthCheck>>(healthChecks.size());
            for (final ExtendedHealthCheck healthCheck : healthChecks)
            {
                final Future<HealthStatus> future = executorService.submit(new HealthCheckCallable(healthCheck));
                futurePairs.add(Pair.newInstance(future, healthCheck));
            }

            final List<HealthStatus> statuses = new ArrayList<HealthStatus>();
            for (final Pair<Future<HealthStatus>, ExtendedHealthCheck> pair : futurePairs)
            {
                final ExtendedHealthCheck healthCheck = pair.getSecond();
                final Future<HealthStatus> future = pair.getFirst();
                try
                {
                    // The waits run one after another, so a check's timeout counts from when this
                    // loop reaches it, not from submission. A later check has already been running
                    // while earlier futures were awaited, and the whole loop can take up to the
                    // sum of all timeouts.
                    statuses.add(future.get(healthCheck.getTimeOut(), TimeUnit.MILLISECONDS));
                }
                catch (InterruptedException e)
                {
                    statuses.add(new DefaultHealthStatus(healthCheck, false, "InterruptedException: " + e.getMessage()));
                    // restore the interrupt, so the remaining waits end at once and the caller sees it
                    Thread.currentThread().interrupt();
                    log.warn(e.getMessage(), e);
                }
                catch (ExecutionException e)
                {
                    // The check's own exception arrives wrapped here, and only the wrapper's
                    // message is recorded in the status.
                    statuses.add(new DefaultHealthStatus(healthCheck, false, "ExecutionException: " + e.getMessage()));
                    log.warn(e.getMessage(), e);
                }
                catch (TimeoutException e)
                {
                    statuses.add(new DefaultHealthStatus(healthCheck, false, "TimeoutException after " + healthCheck.getTimeOut() + "ms"));
                    // attempt to interrupt the ongoing health check
                    future.cancel(true);
                    log.warn("TimeoutException after " + healthCheck.getTimeOut() + "ms for " + healthCheck.getKey(), e);
                }
            }

            return statuses;
        }
        finally
        {
            // forcefully shut down the executor, interrupting any checks still running
            executorService.shutdownNow();
        }
    }

    /**
     * Adapts a check to Callable so the executor can run it. Anything check() throws is held by
     * the future and surfaces in runChecks as an ExecutionException.
     */
    public static class HealthCheckCallable implements Callable<HealthStatus>
    {
        private static final Logger log = LoggerFactory.getLogger(HealthCheckCallable.class);
        private final AddressedHealthCheck healthCheck;

        public HealthCheckCallable(final AddressedHealthCheck healthCheck)
        {
            this.healthCheck = healthCheck;
        }

        @Override
        public HealthStatus call() throws Exception
        {
            // Logs the implementing class name, not the check's key.
            log.debug("Invoking health check: {}", healthCheck.getClass().getName());
            return healthCheck.check();
        }
    }
}
