/*
 * Tests the proxying and feature checks in BoundaryInterfaceReflectionUtil. A Delegate wrapped by
 * createInvocationHandlerFor and cast to Greeter must answer like the delegate. It must also throw
 * the very exception object the delegate throws, and a null delegate gives a null proxy.
 * containsFeature counts a plain feature on a user build, but counts a feature with the :dev
 * suffix only when Build.TYPE is userdebug.
 */
package org.chromium.support_lib_boundary.util;

import static org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass;
import static org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.containsFeature;
import static org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.createInvocationHandlerFor;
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

    /**
     * A single shared instance lets assertSame prove that the proxy rethrows the delegate's own
     * exception rather than a reflection wrapper around it.
     */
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
        Greeter proxy = castToSuppLibClass(Greeter.class, createInvocationHandlerFor(new Delegate()));

        assertEquals("hello ann", proxy.greet("ann"));
        try {
            proxy.greet("");
            fail();
        } catch (IllegalStateException e) {
            assertSame(REFUSED, e);
        }
        // The cast to Object makes the call pass a null delegate typed as Object.
        assertNull(castToSuppLibClass(Greeter.class, createInvocationHandlerFor((Object) null)));
    }

    @Test
    public void devFeaturesHoldOnlyOnDebugBuilds() {
        // "G:dev" marks feature G as dev-only, while "F" has no suffix.
        List<String> features = Arrays.asList("F", "G:dev");
        ReflectionHelpers.setStaticField(Build.class, "TYPE", "user");
        assertTrue(containsFeature(features, "F"));
        assertFalse(containsFeature(features, "G"));

        ReflectionHelpers.setStaticField(Build.class, "TYPE", "userdebug");
        assertTrue(containsFeature(features, "G"));
    }
}
