/*
 * Holds one shared instance, made when the class loads. It keeps versions in a set backed by
 * ConcurrentHashMap, so they can be read from any thread.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide registry of library versions that DefaultUserAgentPublisher adds to its user
 * agent.
 */
public final class GlobalLibraryVersionRegistrar {

    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    private final Set<LibraryVersion> versions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    public Set<LibraryVersion> getRegisteredVersions() {
        // Returns a read-only live view rather than a copy, so later changes to the set show
        // through it.
        return Collections.unmodifiableSet(versions);
    }
}
