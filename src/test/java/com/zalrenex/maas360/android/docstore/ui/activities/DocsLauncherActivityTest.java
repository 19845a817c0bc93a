package com.zalrenex.maas360.android.docstore.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ViewIds;

/**
 * The app starts from its launcher intent on a device that can't be activated: the launcher ends
 * in its error view, and Retry asks for activation again.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsLauncherActivityTest {

    @Test
    public void refusedActivationShowsErrorViewAndRetryActivatesAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);

        DocsLauncherActivity launcher = Robolectric.buildActivity(DocsLauncherActivity.class, launch).setup().get();
        awaitDisplayedChild(launcher, 2);

        assertEquals(1, failedActivations());

        launcher.findViewById(ViewIds.retry).performClick();
        assertEquals("Retry shows progress while activating", 0, launcher.flipper.getDisplayedChild());
        awaitDisplayedChild(launcher, 2);
        assertEquals("Retry asked for activation again", 2, failedActivations());
    }

    private static long failedActivations() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "APP_INITIALIZATION_FAILED_ACTION".equals(i.getAction())).count();
    }

    /** Activation runs on a background thread; its broadcast arrives on the main looper. */
    static void awaitDisplayedChild(DocsLauncherActivity launcher, int child) throws InterruptedException {
        for (int i = 0; i < 1000 && launcher.flipper.getDisplayedChild() != child; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(child, launcher.flipper.getDisplayedChild());
    }
}
