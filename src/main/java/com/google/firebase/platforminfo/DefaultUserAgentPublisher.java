package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {

    private final String javaSdkVersionUserAgent;

    private final GlobalLibraryVersionRegistrar globalRegistrar;

    DefaultUserAgentPublisher(
            Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar globalRegistrar) {
        // The library string is built once here, so later changes to the set are not seen.
        this.javaSdkVersionUserAgent = toUserAgent(libraries);
        this.globalRegistrar = globalRegistrar;
    }

    /**
     * Joins each entry as getLibraryName()/getVersion(), separated by single spaces with no
     * trailing space. An empty set gives "". For example, two entries give "x/1 y/2".
     */
    private static String toUserAgent(Set<LibraryVersion> libraries) {
        StringBuilder formatter = new StringBuilder();
        for (Iterator<LibraryVersion> it = libraries.iterator(); it.hasNext(); ) {
            LibraryVersion info = it.next();
            formatter.append(info.getLibraryName()).append('/').append(info.getVersion());
            if (it.hasNext()) {
                formatter.append(' ');
            }
        }

        return formatter.toString();
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        // The dependency on LibraryVersion is declared before the factory that reads
        // container.setOf(LibraryVersion.class).
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(
                container ->
                        new DefaultUserAgentPublisher(
                                container.setOf(LibraryVersion.class),
                                GlobalLibraryVersionRegistrar.getInstance()));
        return builder.build();
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> registeredVersions = globalRegistrar.getRegisteredVersions();

        // With no registered versions the cached string is returned alone, so no trailing space is
        // added.
        if (registeredVersions.isEmpty()) {
            return javaSdkVersionUserAgent;
        }

        return javaSdkVersionUserAgent + " " + toUserAgent(globalRegistrar.getRegisteredVersions());
    }
}
