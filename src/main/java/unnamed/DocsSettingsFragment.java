/*
 * Builds the documents settings screen from a general group followed by one group per loaded root
 * share, and acts on taps and toggles of its rows. reloadSettings, run on every resume and after
 * the hidden-files toggle, fills the per-category row lists, the header indices and the checkbox
 * indices in one flat index space. rebuildScreen then walks that space and turns each index into a
 * category header, a checkbox or an action row. findItem, toChildPosition and getCategoryTitle map
 * a flat index back to its group and row, treating each group's sort order as the number of
 * indices it occupies, header included. onCreate must run first to set hostActivity and prefs.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsSettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocsSettingsFragment extends PreferenceFragment {

    /**
     * Log tag is taken from the settings activity's simple class name, not from this fragment's.
     */
    public static final String TAG = DocsSettingsActivity.class.getSimpleName();
    /**
     * Swipe-action labels are read from the string array once and reused on later rebuilds. They
     * serve as both the list entries and the stored values.
     */
    public CharSequence[] swipeEntries;
    /**
     * In-memory copy of the upload preference, read in onCreate and flipped by the upload
     * checkbox.
     */
    public boolean uploadOnWifi = false;
    /**
     * Groups in screen order. Index 0 is always the general group that reloadSettings inserts, and
     * the rest come from the shares provider.
     */
    public List<DocsSource> shareGroups = new ArrayList<>();
    /**
     * Rows of each group, keyed by category label. Entries are replaced per label on each reload,
     * but the map is not cleared here.
     */
    public Map<String, List<SettingItem>> itemsByCategory = new HashMap<>();
    /**
     * Flat index of each group's header, built as running totals of the groups' sort orders. For
     * example, a 3-row general group followed by a share gives [0, 3].
     */
    public List<Integer> categoryStarts = new ArrayList<>();
    /**
     * Flat indices that rebuildScreen renders as checkboxes instead of action rows; refilled on
     * each reload.
     */
    public List<Integer> checkboxIndices = new ArrayList<>();
    public BaseActivity hostActivity;
    public AppPreferenceStore prefs;
    /**
     * Data for one row. title doubles as the preference key, itemId and accountId identify the
     * share the row belongs to, and checked is the starting state of a hidden-files checkbox.
     */
    public class SettingItem {
        public String title = "";
        public String summary = "";
        public String itemId = "";
        public String accountId = "";
        public boolean checked = false;
        public DocsConstants.DocsSource source = DocsConstants.DocsSource.DOCS_SETTINGS;
    }

    /**
     * Looks up the category's row list and converts the flat index to a position inside the group.
     * Returns null when that position is past the end of the list.
     */
    public final SettingItem findItem(final int position, final String category) {
        final List<SettingItem> categoryItems = itemsByCategory.get(category);
        final int childPosition = toChildPosition(position);
        return childPosition < categoryItems.size() ? categoryItems.get(childPosition) : null;
    }

    /**
     * Adds a checkbox whose key is the row's title. The change listener picks its action by
     * comparing that key with resource strings, so titles must match those strings exactly.
     */
    public void addCheckBoxItem(final PreferenceCategory preferenceCategory, final SettingItem settingItem) {
        final CheckBoxPreference checkBoxPreference = new CheckBoxPreference(hostActivity);
        checkBoxPreference.setKey(settingItem.title);
        checkBoxPreference.setTitle(settingItem.title);

        // A hidden-files checkbox starts from the row's own checked flag and the upload checkbox
        // from uploadOnWifi. Any other title keeps the default state.
        if(hostActivity.getString(StringRes.show_hidden_files).equals(settingItem.title)) {

            if(settingItem.checked) {
                checkBoxPreference.setChecked(true);
            } else {
                checkBoxPreference.setChecked(false);
            }

        } else if(hostActivity.getString(StringRes.document_settings_upload).equals(settingItem.title)) {

            if(uploadOnWifi) {
                checkBoxPreference.setChecked(true);
            } else {
                checkBoxPreference.setChecked(false);
            }
        }
        checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {

                // New states are computed from the stored flag or field rather than from newValue,
                // so that stored state has to match what the checkbox shows.
                if(preference.getKey().equals(hostActivity.getString(StringRes.show_hidden_files))) {

                    // Persists the inverse of the row's flag for this share, then rebuilds the
                    // whole screen so the checked state and checkbox indices come from fresh share
                    // data.
                    new RootShareStore(MaaS360DocsApplication.getInstance()).updateHiddenPreference(settingItem.itemId, !settingItem.checked);
                    reloadSettings();
                    return true;

                } else if(preference.getKey().equals(hostActivity.getString(StringRes.document_settings_upload))) {

                    // Flips the field, updates sync through the provider, then saves the
                    // preference, keeping all three in step.
                    uploadOnWifi = !uploadOnWifi;
                    new DocsSharesProvider(hostActivity).setSyncEnabled(uploadOnWifi);
                    prefs.putBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", uploadOnWifi);
                    return true;
                }
                // Returning false rejects the change for any other key, so the checkbox keeps its
                // state.
                return false;
            }
        });
        preferenceCategory.addPreference(checkBoxPreference);
    }

    /**
     * Adds a plain row. Rows that have a summary are followed by a non-selectable divider row. The
     * click listener is set after the row is added, but it still applies because it is attached to
     * the same preference object.
     */
    public void addActionItem(final PreferenceCategory preferenceCategory, final SettingItem settingItem) {
        final Preference preference = new Preference(hostActivity);
        preference.setTitle(settingItem.title);
        preference.setKey(settingItem.title);
        // A row without a summary stays selectable and gets no divider.
        if(TextUtils.isEmpty(settingItem.summary)) {

            preference.setSelectable(true);
            preferenceCategory.addPreference(preference);

        } else {

            // Among rows with a summary, only the notification row stays selectable, so tapping it
            // can show the permission rationale. Other rows with a summary are display-only.
            if(preference.getKey().equals(hostActivity.getString(StringRes.notification_settings_title))) {
                preference.setSummary(settingItem.summary);
                preference.setSelectable(true);
                preferenceCategory.addPreference(preference);
                final Preference dummy = new Preference(hostActivity);
                dummy.setLayoutResource(LayoutRes.settings_fragment_divider);
                dummy.setSelectable(false);
                preferenceCategory.addPreference(dummy);
            } else {
                preference.setSummary(settingItem.summary);
                preference.setSelectable(false);
                preferenceCategory.addPreference(preference);
                final Preference dummy = new Preference(hostActivity);
                dummy.setLayoutResource(LayoutRes.settings_fragment_divider);
                dummy.setSelectable(false);
                preferenceCategory.addPreference(dummy);
            }
        }
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Reports whether a branch handled the tap; false lets the default click handling
                // run.
                boolean handled = false;

                // Sign-out asks for confirmation through ConfirmDialogFragment, passing the row's
                // source and share id. The DIALOG_ID value selects which confirmation the dialog
                // shows.
                if(preference.getKey().equals(hostActivity.getString(StringRes.document_settings_sign_out))) {

                    Logger3.info(TAG, "Logging out of site with source " + settingItem.source + " and siteId " + settingItem.itemId);
                    final androidx.fragment.app.FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
                    final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
                    final android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putInt("DIALOG_ID", 5);
                    bundle.putString("SOURCE" , settingItem.source.toString());
                    bundle.putString("ITEM_ID", settingItem.itemId);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentTransaction, "MyDialog");
                    handled = true;

                } else if(preference.getKey().equals(hostActivity.getString(StringRes.document_settings_delete_local))) {

                    // Clearing local files needs no share data, so only the dialog id is passed.
                    final androidx.fragment.app.FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
                    final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
                    final android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putInt("DIALOG_ID", 2);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentTransaction, "MyDialog");
                    handled = true;

                } else if(hostActivity.getString(StringRes.delete_share).equals(preference.getKey())) {
                    // Deleting a share also passes the share type derived from the row's source.
                    final androidx.fragment.app.FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
                    final ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
                    final android.os.Bundle bundle = new android.os.Bundle();
                    bundle.putString("SOURCE", settingItem.source.toString());
                    bundle.putString("ITEM_ID", settingItem.itemId);
                    bundle.putString("SHARE_TYPE",ShareTypeHelper.getShareTypeForSource(settingItem.source));
                    bundle.putInt("DIALOG_ID", 10);

                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentTransaction, "MyDialog");
                    handled = true;
                } else if (preference.getKey().equals(hostActivity.getString(StringRes.notification_settings_title))) {
                     NotificationHelper.showNotificationPermissionRationale(hostActivity);
                     handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Clears the root screen and refills it for indices 0 to totalSettings - 1. A header index
     * starts a new category that receives the rows after it, and every other index becomes a
     * checkbox or an action row.
     */
    public void rebuildScreen(final int totalSettings) {
        final PreferenceScreen root = (PreferenceScreen) findPreference("main_screen");

        // Removing everything first keeps repeated reloads from stacking duplicate rows.
        root.removeAll();

        // This placeholder is replaced at index 0, because reloadSettings always records 0 as a
        // category start.
        PreferenceCategory currCategory = new PreferenceCategory(hostActivity);

        for (int i=0; i<totalSettings; i++) {

            if (isCategoryIndex(i)) {
                currCategory = new PreferenceCategory(hostActivity);
                final String categoryTitle = getCategoryTitle(i);
                currCategory.setTitle(categoryTitle);
                currCategory.setKey(categoryTitle);
                root.addPreference(currCategory);
            } else {
                // The category is chosen from the index itself, so each row lands in the group
                // whose range holds that index.
                final SettingItem settingItem = findItem(i, getCategoryTitle(i));

                if (isCheckboxIndex(i)) {
                    addCheckBoxItem(currCategory, settingItem);
                } else {
                    addActionItem(currCategory, settingItem);
                }

            }

            // The swipe-action list goes right after the general header. It sits outside the flat
            // index, so it needs no entry in the index lists.
            if (i == 0) {
                addSwipeActionPreference(currCategory);
            }
        }
    }

    /**
     * Builds the right-swipe choice list. The stored preference is 0 for the toggle-favorite
     * choice and 1 for any other choice.
     */
    public void addSwipeActionPreference(PreferenceCategory category) {
        final ListPreference listPreference = new ListPreference(hostActivity);
        listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                preference.setSummary(newValue.toString());
                // Matching is by displayed text, so any entry whose text differs from the
                // toggle-favorite string stores 1.
                if (newValue.toString().equals(hostActivity.getResources().getString(StringRes.docs_preference_toggle_fav))) {
                    prefs.putInt("DOCUMENT_SETTINGS_RIGHT_SWIPE_ACTION", 0);
                } else {
                    prefs.putInt("DOCUMENT_SETTINGS_RIGHT_SWIPE_ACTION", 1);
                }
                return true;
            }
        });
        // Set the title and the dialog title appearing above the list of options.
        listPreference.setTitle(StringRes.doc_right_swipe_action);
        listPreference.setDialogTitle(StringRes.doc_right_swipe_action);
        final Resources resources = hostActivity.getResources();
        if(swipeEntries == null) {
            swipeEntries = resources.getTextArray(ArrayRes.listDocsSwipeAction);
        }
        listPreference.setEntries(swipeEntries);
        listPreference.setEntryValues(swipeEntries);
        String defaultValue = "";
        // Any stored value other than 0 or 1 is rewritten to 0 and shown as toggle favorite; for
        // example, a stored 2 becomes 0.
        if (prefs.getInt("DOCUMENT_SETTINGS_RIGHT_SWIPE_ACTION") == 0) {
            defaultValue = hostActivity.getResources().getString(StringRes.docs_preference_toggle_fav);
        } else if (prefs.getInt("DOCUMENT_SETTINGS_RIGHT_SWIPE_ACTION") == 1) {
            defaultValue = hostActivity.getResources().getString(StringRes.docs_preference_move);
        } else {
            prefs.putInt("DOCUMENT_SETTINGS_RIGHT_SWIPE_ACTION", 0);
            defaultValue = hostActivity.getResources().getString(StringRes.docs_preference_toggle_fav);
        }
        listPreference.setDefaultValue(defaultValue);
        listPreference.setSummary(defaultValue);
        category.addPreference(listPreference);
    }

    /**
     * Both index checks are linear scans over boxed Integers, which compare by value through
     * equals.
     */
    public final boolean isCheckboxIndex(final int index) {
        return checkboxIndices.contains(index);
    }

    public final boolean isCategoryIndex(final int index) {
        return categoryStarts.contains(index);
    }

    /**
     * Rebuilds all row data from the current shares and notification permission, then redraws the
     * screen.
     */
    public void reloadSettings() {
        final DocsSharesProvider docsSharesProvider = new DocsSharesProvider(hostActivity);
        List<SettingItem> generalSettingItems = new ArrayList<>();
        final boolean hasRootShares = DocsUtils.hasAnyRootShares();
        // Counts the category header as well.
        int totalSettings = 1;
        // Checkbox indices are refilled from scratch, so indices from shares that are gone don't
        // survive.
        checkboxIndices.clear();
        if(hasRootShares) {
            SettingItem uploadSetting = new SettingItem();
            uploadSetting.title = hostActivity.getString(StringRes.document_settings_upload);
            uploadSetting.summary = "";
            // When root shares exist, the upload checkbox is always the first general row, at flat
            // index 1.
            checkboxIndices.add(1);
            totalSettings++;
            generalSettingItems.add(uploadSetting);
        }

        SettingItem cleanLocalFolder = new SettingItem();
        cleanLocalFolder.title = hostActivity.getString(StringRes.document_settings_delete_local);
        cleanLocalFolder.summary = "";
        totalSettings++;
        generalSettingItems.add(cleanLocalFolder);
        // The notification row appears only on Android 13 or later while permission is still
        // missing. The general group therefore spans 2 to 4 indices, header included.
        if(NotificationHelper.isAndroid13OrLater() && !NotificationHelper.isNotificationPermissionGranted()) {
            SettingItem notificationSetting = new SettingItem();
            notificationSetting.title = hostActivity.getString(StringRes.notification_settings_title);
            notificationSetting.summary = hostActivity.getString(StringRes.notification_description);
            totalSettings++;
            generalSettingItems.add(notificationSetting);
        }

        // General rows are stored under the upper-cased general title.
        itemsByCategory.put(hostActivity.getString(StringRes.category_general).toUpperCase(), generalSettingItems);

        final DocsSource generalDocsSource = new DocsSource();
        // The sort order holds the general group's size, for example 3 for header, upload and
        // cleanup. Later lookups use it as the group's length.
        generalDocsSource.setSortOrder(totalSettings);
        generalDocsSource.setCategoryLabel(hostActivity.getString(StringRes.category_general));

        //load the rest of shares
        shareGroups = docsSharesProvider.loadDocsRootShares();
        // Inserting at 0 moves the provider's shares to index 1 and up, which is where the loop
        // below starts.
        shareGroups.add(0, generalDocsSource);

        for(int index = 1; index < shareGroups.size(); index++) {

            final DocsSource docsSource = shareGroups.get(index);
            // A user-defined share gets a URL row and a delete row, and no checkbox.
            if("TYPE_USERDEFINED_SHARE".equals(docsSource.getSourceId())) {

                final List<SettingItem> userShareSettings = new ArrayList<>();
                SettingItem urlSettings = new SettingItem();
                urlSettings.itemId = docsSource.getUrl();
                urlSettings.title = hostActivity.getString(StringRes.hint_url);
                urlSettings.summary = docsSource.getPath();
                urlSettings.source = docsSource.getType();
                urlSettings.accountId = docsSource.getAccountName();
                userShareSettings.add(urlSettings);

                SettingItem deleteUserShare = new SettingItem();
                deleteUserShare.itemId = docsSource.getUrl();
                deleteUserShare.title = hostActivity.getString(StringRes.delete_share);
                deleteUserShare.summary = "";
                deleteUserShare.source = docsSource.getType();
                deleteUserShare.accountId = docsSource.getAccountName();
                userShareSettings.add(deleteUserShare);
                // The share's sort order, not the number of rows just built, sets how many flat
                // indices the group occupies.
                totalSettings += docsSource.getSortOrder();
                itemsByCategory.put(docsSource.getCategoryLabel(), userShareSettings);

            } else {

                totalSettings += docsSource.getSortOrder();
                List<SettingItem> currentSettings = new ArrayList<>();
                SettingItem accountSettings = null;
                // The account row is added only when the share has a path.
                if(!TextUtils.isEmpty(docsSource.getPath())) {
                    accountSettings = new SettingItem();
                    accountSettings.itemId = docsSource.getUrl();
                    accountSettings.title = hostActivity.getString(StringRes.document_settings_account);
                    accountSettings.summary = docsSource.getPath();
                    accountSettings.source = docsSource.getType();
                    accountSettings.accountId = docsSource.getAccountName();
                    currentSettings.add(accountSettings);
                }
                SettingItem permissionSettings = new SettingItem();
                permissionSettings.itemId = docsSource.getUrl();
                permissionSettings.title = hostActivity.getString(StringRes.document_settings_access_permissions);
                permissionSettings.summary = docsSource.getSubtitle();
                permissionSettings.source = docsSource.getType();
                permissionSettings.accountId = docsSource.getAccountName();
                currentSettings.add(permissionSettings);
                if(docsSource.isEnabled()) {
                    SettingItem showHiddenSettings = new SettingItem();
                    showHiddenSettings.itemId = docsSource.getUrl();
                    showHiddenSettings.title = hostActivity.getString(StringRes.show_hidden_files);
                    showHiddenSettings.checked = docsSource.isSelected();
                    // totalSettings already includes this group, so totalSettings - 2 is the row
                    // just before sign-out. For example, a 5-index group starting at 3 ends at 8,
                    // which puts the checkbox at 6.
                    checkboxIndices.add(totalSettings - 2);
                    showHiddenSettings.source = docsSource.getType();
                    showHiddenSettings.accountId = docsSource.getAccountName();
                    currentSettings.add(showHiddenSettings);
                }
                SettingItem logoutSettings = new SettingItem();
                logoutSettings.itemId = docsSource.getUrl();
                logoutSettings.title = hostActivity.getString(StringRes.document_settings_sign_out);
                logoutSettings.summary = "";
                logoutSettings.source = docsSource.getType();
                logoutSettings.accountId = docsSource.getAccountName();
                currentSettings.add(logoutSettings);

                itemsByCategory.put(docsSource.getCategoryLabel(), currentSettings);
            }
        }

        // Fill the list with the category-start-mapping.
        int curr = 0;
        categoryStarts.clear();
        // Starts are built in shareGroups order, the same order getCategoryTitle walks, so both
        // agree on where each group begins.
        for(final DocsSource source : shareGroups) {
            categoryStarts.add(curr);
            curr += source.getSortOrder();
        }
        rebuildScreen(totalSettings);
    }

    /**
     * Finds the nearest header index below the position and subtracts it, plus one for the header
     * itself. For example, with starts [0, 3], index 6 gives 6 - 3 - 1 = 2.
     */
    public final int toChildPosition(final int position) {
        // Go up to find for which header we are.
        int currCategoryStart = 0;
        // Scanning from the last start downward makes the first match the closest header before
        // the position.
        for (int header = categoryStarts.size() - 1; header >= 0; header--) {
            if (position > categoryStarts.get(header)) {
                currCategoryStart = categoryStarts.get(header);
                break;
            }
        }

        // Callers pass only non-header indices; index 0 would give -1.
        return position - currCategoryStart - 1;
    }

    /**
     * Adds up sort orders until the running total passes the position, then returns that group's
     * label. For example, with sizes 3 and 5, index 3 falls in the second group. A position past
     * all groups gives null.
     */
    public final String getCategoryTitle(final int position) {
        int pos = 0;

        for (final DocsSource group : shareGroups) {
            pos += group.getSortOrder();

            if (position < pos) {
                return group.getCategoryLabel();
            }
        }
        return null;
    }

    /**
     * Must run before reloadSettings, because it sets hostActivity and prefs, which every builder
     * uses.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (BaseActivity) getActivity();
        // The XML must define the main_screen preference screen that rebuildScreen fills.
        addPreferencesFromResource(XmlRes.docs_settings_in_detail);
        prefs = MaaS360DocsApplication.getInstance().getDaoService().getPreferenceStore();
        uploadOnWifi = prefs.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up share and notification-permission changes made
        // elsewhere.
        reloadSettings();
        Logger3.debug(TAG, "" + itemsByCategory.size());
    }

}
