package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.docstore.ui.widget.DocsWidgetConfiguration;
import com.zalrenex.maas360.android.docstore.ui.widget.DocsWidgetProvider;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.RootShareStore;
import unnamed.StringResourceIds;
import unnamed.ViewIds;
import unnamed.WidgetManager;

/**
 * The home-screen widget: the home screen starts its configure screen (the launcher, which hands
 * on to DocsWidgetConfiguration); the folder picked there is saved for the widget, whose provider
 * then puts the folder's header on the widget and whose list service lists the folder's documents
 * (or, picked at the top, the sources).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsWidgetTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    /** The widgets' factories outlive the test (a static map keyed by widget id), and the next test's ids start again at 1. */
    @After
    public void forgetWidgets() {
        WidgetManager.widgets.clear();
    }

    @Test
    public void configuredWidgetListsThePickedFolder() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate(WIDGETS_ALLOWED);
        String name = "agenda-" + Long.toString(System.nanoTime(), 36) + ".txt";
        FileItemOperationDialogActivityTest.browseLocalDocsWith(app, name);
        String localDocs = app.getString(StringResourceIds.local_docs);
        int widgetId = configureWidget(app, localDocs);

        await("the widget shows no header", () -> localDocs.equals(text(widgets().getViewFor(widgetId), ViewIds.widget_title)));
        RemoteViewsService.RemoteViewsFactory list = listOf(widgetId);
        await(name + " not in the widget's list", () -> listed(list).contains(name));
    }

    /** A document's row shows its details (size and modified date) under its name. */
    @Test
    public void documentRowShowsItsDetails() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate(WIDGETS_ALLOWED);
        String name = "minutes-" + Long.toString(System.nanoTime(), 36) + ".txt";
        FileItemOperationDialogActivityTest.browseLocalDocsWith(app, name);
        int widgetId = configureWidget(app, app.getString(StringResourceIds.local_docs));

        RemoteViewsService.RemoteViewsFactory list = listOf(widgetId);
        await(name + " not in the widget's list", () -> listed(list).contains(name));
        View row = list.getViewAt(listed(list).indexOf(name)).apply(app, new FrameLayout(app));
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.itemDetails).getVisibility());
        assertTrue(text(row, ViewIds.itemDetails).contains(app.getString(ResourceIds.modified)));
    }

    /** Picked at the top, the widget lists the sources. */
    @Test
    public void widgetConfiguredOnTheSourcesListsThem() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate(WIDGETS_ALLOWED);
        int widgetId = configureWidget(app, null);

        RemoteViewsService.RemoteViewsFactory list = listOf(widgetId);
        await("the sources not in the widget's list", () -> listed(list).contains(app.getString(StringResourceIds.local_docs)));
    }

    /**
     * Shares the admin's share lists deliver as on-premise SharePoint and as CMIS through the
     * gateway are in the list the folder pick builds (which asks each share's view model whether
     * it takes files and needs signing in); the pick still opens.
     */
    @Test
    public void folderPickOpensWithOnPremiseSharePointAndGatewayCmisShares() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate(WIDGETS_ALLOWED);
        DocsRootShare sharePoint = new DocsRootShare();
        sharePoint.setRecId("4201");
        sharePoint.setName("Intranet");
        sharePoint.setShareType("SharePoint");
        DocsRootShare gatewayCmis = new DocsRootShare();
        gatewayCmis.setRecId("4202");
        gatewayCmis.setName("Archive");
        gatewayCmis.setShareType("OTHER_RES_MEG");
        RootShareStore shares = new RootShareStore(app);
        assertTrue(shares.insertRootShares(Arrays.asList(sharePoint, gatewayCmis)));
        try {
            configureWidget(app, app.getString(StringResourceIds.local_docs));
        } finally { // the database outlives the test
            shares.deleteRootShare(4201L, "SharePoint");
            shares.deleteRootShare(4202L, "OTHER_RES_MEG");
        }
    }

    private static final MaaS360DocsAppConfig WIDGETS_ALLOWED = new MaaS360DocsAppConfig(false, false, false, false, false, false, false, true);

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(MaaS360DocsApplication.getInstance()));
    }

    /**
     * Adds a widget and configures it as the home screen does: the configure screen the provider
     * info (xml/docs_widget_info) names, where the row with that label (if any) is opened and
     * Select pressed.
     */
    private static int configureWidget(MaaS360DocsApplication app, String open) throws Exception {
        int widgetId = widgets().createWidget(DocsWidgetProvider.class, LayoutRes.docs_widget_loading);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, DocsLauncherActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity launcher = Robolectric.buildActivity(DocsLauncherActivity.class, configure).setup().get();
        final Activity picker = Robolectric.buildActivity(DocsWidgetConfiguration.class,
                AcceptSharedExternalFilesActivityTest.nextForResult(launcher, DocsWidgetConfiguration.class)).setup().get();
        final String localDocs = app.getString(StringResourceIds.local_docs);
        await("Local documents not listed", () -> DocsActivityTest.find(picker.getWindow().getDecorView(), localDocs) != null);
        final View select = picker.findViewById(ViewIds.importButton);
        if (open != null) {
            DocsActivityTest.clickable(DocsActivityTest.find(picker.getWindow().getDecorView(), open)).performClick();
            await(open + " not opened", () -> select.isEnabled() && open.equals(String.valueOf(picker.getTitle())));
        }
        select.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return widgetId;
    }

    private static RemoteViewsService.RemoteViewsFactory listOf(int widgetId) {
        return Robolectric.setupService(DocsWidgetProvider.WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    private static String text(View view, int id) {
        TextView text = view == null ? null : (TextView) view.findViewById(id);
        return text == null ? null : String.valueOf(text.getText());
    }

    private static List<String> listed(RemoteViewsService.RemoteViewsFactory list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Context app = MaaS360DocsApplication.getInstance();
            names.add(text(list.getViewAt(i).apply(app, new FrameLayout(app)), ViewIds.itemName));
        }
        return names;
    }

}
