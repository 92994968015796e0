package com.google.firebase.u;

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
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(h.a("x", "1"))
                .addComponent(h.a("y", c -> c.getPackageName()))
                .addComponent(Component.of(context, Context.class))
                .addComponent(d.b())
                .build();

        String agent = runtime.get(i.class).a();

        assertTrue(agent, agent.equals("x/1 y/" + context.getPackageName())
                || agent.equals("y/" + context.getPackageName() + " x/1"));
    }

    @Test
    public void kotlinVersionIsTheRuntimes() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), f.a());
    }
}
