package com.zalrenex.maas360.android.docstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.permission.support.PermissionBlockingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import unnamed.PermissionModel;
import unnamed.PermissionScreen;

/**
 * A permission the user refused for good: the blocking screen shows the model's blocking message,
 * offers only Close without the settings extra, and Close ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionBlockingActivityTest {

    @Test
    public void showsBlockingMessageAndCloseFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PermissionModel model = new PermissionModel(PermissionScreen.SHOW_RATIONALE_SCREEN, 7,
                Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE),
                "Rationale", "Why", "Storage blocked", "Storage is needed to import files");
        Intent intent = new Intent(context, PermissionBlockingActivity.class);
        intent.putExtra("permissionData", model.toBytes());

        ActivityController<PermissionBlockingActivity> controller = Robolectric.buildActivity(PermissionBlockingActivity.class, intent);
        // The screen's theme, as the manifest gives it.
        controller.get().setTheme(R.style.Maas360PermissionBaseMaterialUITheme);
        PermissionBlockingActivity activity = controller.setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Storage is needed to import files", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("no settings button without the extra", View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
