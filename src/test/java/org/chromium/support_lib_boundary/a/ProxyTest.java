package org.chromium.support_lib_boundary.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    public interface Greeter {
        String greet(String name);
    }

    static final IllegalStateException REFUSED = new IllegalStateException("refused");

    static class Delegate implements Greeter {
        @Override
        public String greet(String name) {
            if (name.isEmpty()) {
                throw REFUSED;
            }
            return "hello " + name;
        }
    }

    @Test
    public void proxyRunsCallsOnTheDelegateAndPassesItsExceptionOn() {
        Greeter proxy = a_2.a(Greeter.class, a_2.a(new Delegate()));

        assertEquals("hello ann", proxy.greet("ann"));
        try {
            proxy.greet("");
            fail();
        } catch (IllegalStateException e) {
            assertSame(REFUSED, e);
        }
        assertNull(a_2.a(Greeter.class, a_2.a((Object) null)));
    }

    @Test
    public void devFeaturesHoldOnlyOnDebugBuilds() {
        List<String> features = Arrays.asList("F", "G:dev");
        ReflectionHelpers.setStaticField(Build.class, "TYPE", "user");
        assertTrue(a_2.a(features, "F"));
        assertFalse(a_2.a(features, "G"));

        ReflectionHelpers.setStaticField(Build.class, "TYPE", "userdebug");
        assertTrue(a_2.a(features, "G"));
    }
}
