package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.nextForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.galrilio.roverlink.Loopback;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveAccessToken;
import com.zalrenex.maas360.android.permission.support.AppPermissionActivity;
import com.zalrenex.maas360.android.permission.support.PermissionRationaleActivity;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.BoxAccountCheckTask;
import unnamed.BoxBrowseTest;
import unnamed.CredentialsDao;
import unnamed.DocItemView;
import unnamed.DocsFragment;
import unnamed.OneDriveAuth;
import unnamed.R;
import unnamed.RootShareStore;
import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * The settings screen, opened through the launcher's SETTINGS intent, shows the right-swipe
 * action of the document list (toggle favourite at first); the choice the user saves there is
 * shown when the screen opens again, and a right swipe on a document in the browser then does it
 * (Move opens the move dialog). Sign out of a signed-in share, once confirmed, signs it out, and
 * Delete share deletes a share the user added; the screen then drops it. Two shares of one type
 * (two Box accounts) show as two categories, each with its own account, and Sign out under one
 * leaves the other signed in.
 * Notifications, refused for good at the system's request, lead to the rationale screen with a
 * way to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsSettingsActivityTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void savedRightSwipeActionIsShownAndDoneByASwipe() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String move = app.getString(StringRes.docs_preference_move);
        ListPreference swipe = rightSwipeSetting(openSettings(app));
        assertEquals(app.getString(StringRes.docs_preference_toggle_fav), String.valueOf(swipe.getSummary()));
        // The user picks Move in the setting's list (what the list's dialog does on a choice).
        if (swipe.getOnPreferenceChangeListener().onPreferenceChange(swipe, move)) {
            swipe.setValue(move);
        }
        assertEquals("not saved", move, String.valueOf(rightSwipeSetting(openSettings(app)).getSummary()));

        DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, "plan.txt");
        View row = DocsActivityTest.find(docs.getWindow().getDecorView(), "plan.txt");
        while (!(row instanceof DocItemView)) {
            row = (View) row.getParent();
        }
        DocsFragment list = (DocsFragment) docs.getFragmentManager().findFragmentById(ViewIds.docsDetails);
        assertNotNull("no document list", list);
        // The swipe as ItemTouchHelper ends it: its callback is told the row was swiped right.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.itemTouchHelper)).onSwiped(list.recyclerView.getChildViewHolder(row), ItemTouchHelper.RIGHT);
        nextForResult(docs, DocsNavigationDialog.class);
    }

    @Test
    public void signOutOfAShareSignsItOutAndDropsItFromTheScreen() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        for (DocsSource source : DocsSource.values()) { // the only signed-in share: earlier tests' sign-ins outlive them
            CredentialsDao.getInstance().deleteAllEntries(source);
        }
        DocsRootShare share = new DocsRootShare();
        share.setRecId("6111");
        share.setName("My OneDrive");
        share.setShareType("One Drive");
        share.setReadWriteAccessPermission("READ_WRITE");
        new RootShareStore(app).insertRootShares(Collections.singletonList(share));
        try {
            // Signed in as the OneDrive sign-in stores it.
            CredentialsDao.getInstance().insertCredentials(DocsSource.ONE_DRIVE, "6111", 1, SystemClock.elapsedRealtime(), -1L,
                    OneDriveAuth.storeToken(new OneDriveAccessToken("6111", "bearer", 3600, "onedrive.readwrite", "token-1",
                            "refresh-1", "user-1", null), "https://graph.example/v1.0", "tester@example.com"), "");
            DocsSettingsActivity settings = openSettings(app);
            String oneDrive = app.getString(StringRes.category_one_drive, "My OneDrive").toUpperCase();
            AlertDialog confirm = confirm(settings, (PreferenceGroup) find(screen(settings), oneDrive),
                    app.getString(StringRes.document_settings_sign_out));
            assertEquals(app.getString(StringRes.sign_out_confirmation), String.valueOf(shadowOf(confirm).getMessage()));
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("still signed in", CredentialsDao.getInstance().isEntryPresent(DocsSource.ONE_DRIVE, "6111"));
            assertNull("still listed", find(screen(settings), oneDrive));
        } finally { // the database outlives the test
            new RootShareStore(app).deleteRootShare(6111L, "One Drive");
            CredentialsDao.getInstance().deleteEntry(DocsSource.ONE_DRIVE, "6111");
        }
    }

    @Test
    public void deleteShareRemovesTheUserDefinedShare() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        // A share the user added, as the add-share dialog stores it.
        DocsRootShare share = new DocsRootShare();
        share.setRecId("-6112");
        share.setName("Team pages");
        share.setShareType("SharePoint");
        share.setUrl("https://sp.example/sites/team");
        share.setCustomShareType(DocsConstants.ItemKind.USERDEFINED.ordinal());
        RootShareStore shares = new RootShareStore(app);
        shares.insertRootShares(Collections.singletonList(share));
        try {
            DocsSettingsActivity settings = openSettings(app);
            String sharePoint = app.getString(StringRes.category_corporate_sharepoint, "Team pages").toUpperCase();
            confirm(settings, (PreferenceGroup) find(screen(settings), sharePoint), app.getString(StringRes.delete_share))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("share kept", shares.getRootShareById("-6112"));
            assertNull("still listed", find(screen(settings), sharePoint));
        } finally {
            shares.deleteRootShare(-6112L, "SharePoint");
        }
    }

    /** Once its only share is deleted, the screen built anew keeps Delete local copies a plain setting, not a checkbox. */
    @Test
    public void deletingTheOnlyShareKeepsDeleteLocalCopiesASetting() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsRootShare share = new DocsRootShare();
        share.setRecId("-6113");
        share.setName("Old pages");
        share.setShareType("SharePoint");
        share.setUrl("https://sp.example/sites/old");
        share.setCustomShareType(DocsConstants.ItemKind.USERDEFINED.ordinal());
        RootShareStore shares = new RootShareStore(app);
        shares.insertRootShares(Collections.singletonList(share));
        try {
            DocsSettingsActivity settings = openSettings(app);
            String sharePoint = app.getString(StringRes.category_corporate_sharepoint, "Old pages").toUpperCase();
            confirm(settings, (PreferenceGroup) find(screen(settings), sharePoint), app.getString(StringRes.delete_share))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Preference deleteLocal = find(screen(settings), app.getString(StringRes.document_settings_delete_local));
            assertNotNull("no " + app.getString(StringRes.document_settings_delete_local), deleteLocal);
            assertFalse("shown as a checkbox", deleteLocal instanceof CheckBoxPreference);
        } finally {
            shares.deleteRootShare(-6113L, "SharePoint");
        }
    }

    @Test
    @Config(shadows = BoxBrowseTest.AbsentKeyLibrary.class)
    public void twoBoxAccountsShowTwoCategoriesAndSignOutOfOneKeepsTheOther() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        for (DocsSource source : DocsSource.values()) { // the only signed-in shares: earlier tests' sign-ins outlive them
            CredentialsDao.getInstance().deleteAllEntries(source);
        }
        // Box (REST API 2.0): users/me answers with the account whose token the request carries.
        HttpServer box = HttpServer.create(new InetSocketAddress(InetAddress.getByName(Loopback.HOST), 0), 0);
        box.createContext("/2.0/users/me", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization").substring("Bearer ".length());
            byte[] user = ("{\"type\":\"user\",\"id\":\"1\",\"name\":\"" + token + "\",\"login\":\"" + token + "@example.com\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, user.length);
            exchange.getResponseBody().write(user);
            exchange.close();
        });
        box.start();
        System.setProperty("box.api.url", "http://" + Loopback.HOST + ":" + box.getAddress().getPort() + "/2.0");
        RootShareStore shares = new RootShareStore(app);
        try {
            for (String id : new String[] {"6121", "6122"}) { // signed in as BoxBrowseTest signs in, one account each
                DocsRootShare share = new DocsRootShare();
                share.setRecId(id);
                share.setName("Box " + id);
                share.setShareType("Box");
                share.setAllowUserId("Yes");
                share.setReadWriteAccessPermission("READ_WRITE");
                shares.insertRootShares(Collections.singletonList(share));
                BoxAndroidOAuthData tokens = new BoxAndroidOAuthData();
                Map<String, Object> fields = new HashMap<String, Object>();
                fields.put("access_token", "user" + id);
                fields.put("expires_in", 3600);
                fields.put("token_type", "bearer");
                tokens.setFields(fields);
                assertTrue("signed in", new BoxAccountCheckTask(app, id, new Intent().putExtra("boxAndroidClient_oauth", tokens))
                        .doInBackground().getBoolean("IS_REQUEST_SUCCESSFUL"));
            }
            DocsSettingsActivity settings = openSettings(app);
            String first = app.getString(StringRes.category_box, "Box 6121").toUpperCase();
            String second = app.getString(StringRes.category_box, "Box 6122").toUpperCase();
            String account = app.getString(StringRes.document_settings_account);
            assertEquals("user6121@example.com", String.valueOf(find((PreferenceGroup) find(screen(settings), first), account).getSummary()));
            assertEquals("user6122@example.com", String.valueOf(find((PreferenceGroup) find(screen(settings), second), account).getSummary()));
            confirm(settings, (PreferenceGroup) find(screen(settings), first), app.getString(StringRes.document_settings_sign_out))
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("still signed in", CredentialsDao.getInstance().isEntryPresent(DocsSource.BOX, "6121"));
            assertTrue("other signed out", CredentialsDao.getInstance().isEntryPresent(DocsSource.BOX, "6122"));
            assertNull("still listed", find(screen(settings), first));
            assertEquals("user6122@example.com", String.valueOf(find((PreferenceGroup) find(screen(settings), second), account).getSummary()));
        } finally { // the database outlives the test
            System.clearProperty("box.api.url");
            box.stop(0);
            for (String id : new String[] {"6121", "6122"}) {
                shares.deleteRootShare(Long.valueOf(id), "Box");
                CredentialsDao.getInstance().deleteEntry(DocsSource.BOX, id);
            }
        }
    }

    @Test
    public void deniedNotificationPermissionLeadsToTheRationaleScreenWithSettings() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsSettingsActivity settings = openSettings(app);
        Preference notifications = find(screen(settings), app.getString(StringRes.notification_settings_title));
        assertNotNull("no notification setting", notifications);
        notifications.getOnPreferenceClickListener().onPreferenceClick(notifications);
        AppPermissionActivity request = Robolectric.buildActivity(AppPermissionActivity.class,
                nextForResult(settings, AppPermissionActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // The user denies for good: Android gives no rationale, so it won't ask again.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        PermissionRationaleActivity rationale = Robolectric.buildActivity(PermissionRationaleActivity.class,
                nextForResult(request, PermissionRationaleActivity.class)).setup().get();
        assertEquals(app.getString(StringRes.permission_denied_text) + ": Notifications", String.valueOf(rationale.deniedText.getText()));
        View goToSettings = rationale.findViewById(R.id.btn_go_to_setting);
        assertEquals(View.VISIBLE, goToSettings.getVisibility());
        goToSettings.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(rationale).getNextStartedActivity().getAction());
    }

    /** Opens the settings screen as the launcher's SETTINGS intent does. */
    public static DocsSettingsActivity openSettings(MaaS360DocsApplication app) {
        Intent open = new Intent("com.zalrenex.maas360.android.docs.SETTINGS").setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(open, 0);
        assertNotNull("the manifest takes no SETTINGS intent", target);
        open.setClassName(app, target.activityInfo.name);
        DocsLauncherActivity launcher = Robolectric.buildActivity(DocsLauncherActivity.class, open).setup().get();
        DocsSettingsActivity settings = Robolectric.buildActivity(DocsSettingsActivity.class, nextForResult(launcher, DocsSettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    static ListPreference rightSwipeSetting(DocsSettingsActivity settings) {
        Preference found = find(screen(settings), settings.getString(StringRes.doc_right_swipe_action));
        assertNotNull("no right swipe setting", found);
        return (ListPreference) found;
    }

    public static PreferenceGroup screen(DocsSettingsActivity settings) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("DocsSettingsFragment");
        assertNotNull("no settings shown", fragment);
        return fragment.getPreferenceScreen();
    }

    /** Taps the setting of that title in the group; returns the confirmation it shows. */
    public static AlertDialog confirm(DocsSettingsActivity settings, PreferenceGroup group, String title) {
        Preference setting = find(group, title);
        assertNotNull("no " + title, setting);
        setting.getOnPreferenceClickListener().onPreferenceClick(setting);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("MyDialog")).getDialog();
    }

    public static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.equals(String.valueOf(preference.getTitle()))) {
                return preference;
            }
            if (preference instanceof PreferenceGroup && find((PreferenceGroup) preference, title) != null) {
                return find((PreferenceGroup) preference, title);
            }
        }
        return null;
    }
}
