package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class h {
    /**
     * Builds a component whose string value comes from the container's Context through extractor
     * when the component is created.
     */
    public static Component<?> a(
            String libraryName, a_2<Context> extractor) {
        Component.Builder<g> builder = Component.intoSetBuilder(g.class);
        // Context is declared as a dependency so that the factory below can read it from the
        // container.
        builder.add(Dependency.required(Context.class));
        builder.factory(
                container ->
                        g.a(
                                libraryName,
                                extractor.a(container.get(Context.class))));
        return builder.build();
    }


    /**
     * Use this when the version is known up front, because it needs no dependencies.
     */
    public static Component<?> a(String libraryName, String version) {
        return Component.intoSet(g.a(libraryName, version), g.class);
    }


    public interface a_2<T> {
        String a(T input);
    }
}
