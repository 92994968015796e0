package com.google.firebase.u;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide registry of library versions that d adds to its user agent.
 */
public final class e {

    private static final e c = new e();

    private final Set<g> a = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static e b() {
        return c;
    }

    public Set<g> a() {
        return Collections.unmodifiableSet(a);
    }
}
