package com.google.firebase.u;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class d implements i {

    private final String a;

    private final e b;

    d(
            Set<g> libraries, e heartBeatController) {
        // The library string is built once here, so later changes to the set are not seen.
        this.a = a(libraries);
        this.b = heartBeatController;
    }

    /**
     * Joins each entry as a()/b(), separated by single spaces with no trailing space. An empty set
     * gives "". For example, two entries give "x/1 y/2".
     */
    private static String a(Set<g> libraries) {
        StringBuilder formatter = new StringBuilder();
        for (Iterator<g> it = libraries.iterator(); it.hasNext(); ) {
            g info = it.next();
            formatter.append(info.a()).append('/').append(info.b());
            if (it.hasNext()) {
                formatter.append(' ');
            }
        }

        return formatter.toString();
    }

    public static Component<i> b() {
        Component.Builder<i> builder = Component.builder(i.class);
        // The dependency on g is declared before the factory that reads container.setOf(g.class).
        builder.add(Dependency.setOf(g.class));
        builder.factory(
                container ->
                        new d(
                                container.setOf(g.class),
                                e.b()));
        return builder.build();
    }

    @Override
    public String a() {
        Set<g> heartBeats = b.a();

        // With no heartbeat entries the cached string is returned alone, so no trailing space is
        // added.
        if (heartBeats.isEmpty()) {
            return a;
        }

        return a + " " + a(b.a());
    }
}
