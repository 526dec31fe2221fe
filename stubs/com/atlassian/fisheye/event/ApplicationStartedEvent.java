// Stand-in for the host's event API.
package com.atlassian.fisheye.event;

/**
 * Published by the host once it has started.
 */
public class ApplicationStartedEvent
{
}
