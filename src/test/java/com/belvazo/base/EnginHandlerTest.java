/*
 * Drives two BaseEnginHandler classes, from the base and policy packages, through the same checks.
 * init keeps only the first Activity it is given and ignores an application context. exit finishes
 * that Activity and then calls System.exit, which a temporary SecurityManager refuses so the test
 * JVM keeps running.
 */
package com.belvazo.base;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class EnginHandlerTest {
    /**
     * H1 and H2 expose checkValid and exit in the same shape, so one test body covers both handler
     * classes.
     */
    static class H1 extends BaseEnginHandler {
        Activity valid() { return checkValid(); }
        void quit() { exit(); }
    }

    static class H2 extends com.belvazo.policy.BaseEnginHandler {
        Activity valid() { return checkValid(); }
        void quit() { exit(); }
    }

    /** exit() ends with System.exit, refused here so the test JVM lives on. */
    private static void exitRefused(Runnable quit) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed so that the later setSecurityManager(old) is not
            // refused as well.
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            quit.run();
            fail("System.exit not reached");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void keepFirstActivityAndExitFinishesIt() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        H1 h1 = new H1();
        H2 h2 = new H2();
        h1.init(first.getApplicationContext());
        // An application context is not an Activity, so nothing is kept yet.
        assertNull(h1.valid());
        h1.init(first);
        h1.init(other);
        h2.init(first);
        h2.init(other);
        assertSame(first, h1.valid());
        assertSame(first, h2.valid());
        assertSame(first.getApplication(), h1.context);
        exitRefused(h1::quit);
        assertTrue(first.isFinishing());
        exitRefused(h2::quit);
        assertFalse(other.isFinishing());
    }
}
