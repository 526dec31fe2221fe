// Stand-in for the host's event API.
package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Delivers each published event to the {@link EventListener} methods of the registered listeners.
 */
public class EventPublisher
{
    private final Set<Object> listeners = new CopyOnWriteArraySet<Object>();

    public void register(final Object listener)
    {
        listeners.add(listener);
    }

    public void unregister(final Object listener)
    {
        listeners.remove(listener);
    }

    /**
     * Here a listener's exception is rethrown to the publisher's caller; the real atlassian-event
     * publisher is an interface whose dispatcher logs listener failures instead.
     */
    public void publish(final Object event)
    {
        for (final Object listener : listeners)
        {
            for (final Method method : listener.getClass().getMethods())
            {
                if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event))
                {
                    try
                    {
                        method.invoke(listener, event);
                    }
                    catch (IllegalAccessException | InvocationTargetException e)
                    {
                        throw new IllegalStateException("Listener " + method + " failed", e);
                    }
                }
            }
        }
    }
}
