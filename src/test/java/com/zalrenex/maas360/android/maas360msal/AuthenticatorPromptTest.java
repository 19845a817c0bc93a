package com.zalrenex.maas360.android.maas360msal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrenex.maas360.android.maas360msal.ui.AuthenticatorPromptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The install-authenticator prompt (shown when sign-in needs the broker and it is missing) opens
 * Microsoft Authenticator's store page and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorPromptTest {

    @Test
    public void installButtonOpensStorePage() {
        Intent start = new Intent().putExtra("IS_FROM_NOTIFICATION", true);
        AuthenticatorPromptActivity activity = Robolectric
                .buildActivity(AuthenticatorPromptActivity.class, start).setup().get();
        Button install = findButton(activity.findViewById(android.R.id.content));
        assertNotNull(install);
        install.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.azure.authenticator", opened.getData().toString());
        assertTrue(activity.isFinishing());
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
