/*
 * Builds a Firebase ComponentRuntime by hand and checks that the default user agent joins each
 * registered library as name/version, separated by a space, in either order. The library y gets
 * its version from the Context component, here the package name. A second test checks that
 * KotlinDetector reports the Kotlin runtime's own version.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void runtimeJoinsTheRegisteredLibraries() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run runs the runtime's work on the calling thread. The Context component is
        // registered because fromContext computes y's version from it.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(LibraryVersionComponent.create("x", "1"))
                .addComponent(LibraryVersionComponent.fromContext("y", c -> c.getPackageName()))
                .addComponent(Component.of(context, Context.class))
                .addComponent(DefaultUserAgentPublisher.component())
                .build();

        String agent = runtime.get(UserAgentPublisher.class).getUserAgent();

        // The order of the libraries is not fixed, so both joins are accepted.
        assertTrue(agent, agent.equals("x/1 y/" + context.getPackageName())
                || agent.equals("y/" + context.getPackageName() + " x/1"));
    }

    @Test
    public void kotlinVersionIsTheRuntimes() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
    }
}
