// Stand-in for the host's utility API.
package com.evbevex.fisheye.util;

/**
 * An immutable pair of two values.
 */
public class Pair<A, B>
{
    private final A first;
    private final B second;

    private Pair(final A first, final B second)
    {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> newInstance(final A first, final B second)
    {
        return new Pair<A, B>(first, second);
    }

    public A getFirst()
    {
        return first;
    }

    public B getSecond()
    {
        return second;
    }
}
