package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.nextForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DocItemView;
import unnamed.DocsFragment;
import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * The settings screen, opened through the launcher's SETTINGS intent, shows the right-swipe
 * action of the document list (toggle favourite at first); the choice the user saves there is
 * shown when the screen opens again, and a right swipe on a document in the browser then does it
 * (Move opens the move dialog).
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

    /** Opens the settings screen as the launcher's SETTINGS intent does. */
    static DocsSettingsActivity openSettings(MaaS360DocsApplication app) {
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
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("DocsSettingsFragment");
        assertNotNull("no settings shown", fragment);
        Preference found = find(fragment.getPreferenceScreen(), settings.getString(StringRes.doc_right_swipe_action));
        assertNotNull("no right swipe setting", found);
        return (ListPreference) found;
    }

    static Preference find(PreferenceGroup group, String title) {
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
