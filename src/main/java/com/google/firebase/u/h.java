package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.m_2;
import com.google.firebase.components.t;

public class h {
    /**
     * Builds a component whose string value comes from the container's Context through extractor
     * when the component is created.
     */
    public static m_2<?> a(
            String libraryName, a_2<Context> extractor) {
        m_2.b builder = m_2.b(g.class);
        // Context is declared as a dependency so that the factory below can read it from the
        // container.
        builder.a(t.d(Context.class));
        builder.a(
                container ->
                        g.a(
                                libraryName,
                                extractor.a(container.a(Context.class))));
        return builder.a();
    }


    /**
     * Use this when the version is known up front, because it needs no dependencies.
     */
    public static m_2<?> a(String libraryName, String version) {
        return m_2.a(g.a(libraryName, version), g.class);
    }


    public interface a_2<T> {
        String a(T input);
    }
}
