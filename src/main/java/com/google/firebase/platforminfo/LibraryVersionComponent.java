package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {
    /**
     * Builds a component whose string value comes from the container's Context through extractor
     * when the component is created.
     */
    public static Component<?> fromContext(
            String libraryName, VersionExtractor<Context> extractor) {
        Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
        // Context is declared as a dependency so that the factory below can read it from the
        // container.
        builder.add(Dependency.required(Context.class));
        builder.factory(
                container ->
                        LibraryVersion.create(
                                libraryName,
                                extractor.extract(container.get(Context.class))));
        return builder.build();
    }


    /**
     * Use this when the version is known up front, because it needs no dependencies.
     */
    public static Component<?> create(String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }


    public interface VersionExtractor<T> {
        String extract(T input);
    }
}
