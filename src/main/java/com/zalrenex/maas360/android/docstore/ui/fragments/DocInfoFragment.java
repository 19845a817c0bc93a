/*
 * Shows a dialog with a document item's details and the restrictions that apply to it. onCreate
 * reads the DocsUIItem from the arguments and asks the source's UI helper whether the source is
 * writable. onCreateDialog inflates the layout and keeps its container, and onActivityCreated,
 * which runs after the dialog exists, fills that container with heading and detail rows. Rows come
 * from the item's metadata and from two restriction bit masks decoded by DocRestrictionHelper, and
 * download settings appear only for CORP_DOCS items. The instance is retained across configuration
 * changes, and each rebuild of the dialog starts from a freshly inflated, empty container, so rows
 * are not duplicated.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.docstore.ui.factories.DocsUIHelperFactory;
import com.zalrenex.maas360.android.docstore.ui.utils.DateUtils;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;

import org.apache.commons.lang3.StringUtils;

public class DocInfoFragment extends DialogFragment {

    /**
     * Decided once in initialize from the item's source; it gates whether the import restriction
     * is considered at all.
     */
    private boolean isWritableSource;

    private DocsUIItem docsUIItem;
    
	/**
	 * Receives every row added below. It is assigned in onCreateDialog, so the populate methods
	 * must not run before the dialog is built.
	 */
	private LinearLayout docInfoLayout;
	
	private Application mApplication;
	
	private Activity mActivity;
	
	/**
	 * Expects the arguments to hold the item under "DOCS_UI_ITEM"; the writability lookup on the
	 * next line dereferences it, so the key must be present.
	 */
	private void initialize(Bundle bundle) {
		docsUIItem = (DocsUIItem) bundle.get("DOCS_UI_ITEM");
		isWritableSource = DocsUIHelperFactory.getHelper(docsUIItem.getSource(), getActivity().getApplication()).isWritableSource();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(getArguments());
		mActivity = getActivity();
		mApplication = mActivity.getApplication();
        // onCreate is not called again for a retained instance, so the item and writability read
        // here survive recreations of the activity.
        setRetainInstance(true);
	}
	
	private View rootView;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A value of -1 means the item has no icon, in which case the builder's default is kept.
		int iconResourceId = DocStoreUIUtils.getIconForUIItem(docsUIItem);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
		// Inflated with no parent because the AlertDialog takes the view through setView and
		// supplies its own container.
		rootView =   getActivity().getLayoutInflater().inflate(R.layout.doc_info_layout, null); 
		docInfoLayout = (LinearLayout) rootView.findViewById(R.id.doc_info_linear_layout);
		alertDialogBuilder.setView(rootView);
		alertDialogBuilder.setTitle(docsUIItem.getItemDisplayName());
        if (iconResourceId != -1) {
            alertDialogBuilder.setIcon(iconResourceId);
        }
        return alertDialogBuilder.create();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

    @Override
    public void onDestroyView() {
        // For a retained fragment the dialog is torn down along with the view; clearing its
        // dismiss message stops that teardown from reaching onDismiss and removing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // Runs after onCreateDialog, so docInfoLayout already exists. Rows are added in this
        // order: item details, then download settings, then security policies.
        populateDocInfo();
        long restrictionsMask = docsUIItem.getRestrictionsMask();
        long secondaryRestrictionMask = docsUIItem.getSecondaryBitMask();
        if (docsUIItem.getSource() == DocsConstants.Source.CORP_DOCS) {
            populateDownloadSettings(restrictionsMask);
        }
        populateSecurityPolicies(restrictionsMask, secondaryRestrictionMask);
    }

    /**
     * Adds one heading/value row per attribute and skips the optional ones that are empty.
     * Example: the name "report.pdf" with version "3" shows "report.pdf (v3)", while an empty
     * version shows the name alone.
     */
    private void populateDocInfo() {
		if(docsUIItem.isFile()) {
			LinearLayout docAttributeInfo = (LinearLayout) LayoutInflater.from(mActivity).inflate(
					R.layout.docs_settings_details, null);
			TextView docAttributeHeading = (TextView) docAttributeInfo
					.findViewById(R.id.docSettingsHeading);
			TextView docAttributeValue = (TextView) docAttributeInfo
					.findViewById(R.id.docSettingsDetail);
			docAttributeHeading.setText(R.string.file_name);
			String text;
			if(TextUtils.isEmpty(docsUIItem.getItemVersion())) {
				text = docsUIItem.getItemName();
			} else {
				text = docsUIItem.getItemName()+ " (v"+docsUIItem.getItemVersion()+")";
			}
			docAttributeValue.setText(text);
			docInfoLayout.addView(docAttributeInfo);
		}
		/**
		 * Modified on
		 */
		LinearLayout docAttributeInfo = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.docs_settings_details, null);
		TextView docAttributeHeading = (TextView) docAttributeInfo
				.findViewById(R.id.docSettingsHeading);
		TextView docAttributeValue = (TextView) docAttributeInfo
				.findViewById(R.id.docSettingsDetail);
		docAttributeHeading.setText(R.string.modified_on);
		// The modified-on row is added for every item, folders included, using the date formatted
		// by DateUtils.
		docAttributeValue.setText(DateUtils.getDateUIString(docsUIItem.getUpdateDate()));
		docInfoLayout.addView(docAttributeInfo);
		
		/**
		 * Created by
		 */

		if(!TextUtils.isEmpty(docsUIItem.getCreatedBy())) {
			LinearLayout createdByInfo = (LinearLayout) LayoutInflater.from(mActivity).inflate(
					R.layout.docs_settings_details, null);
			TextView createdByHeading = (TextView) createdByInfo
					.findViewById(R.id.docSettingsHeading);
			TextView createdByValue = (TextView) createdByInfo
					.findViewById(R.id.docSettingsDetail);
			createdByHeading.setText(R.string.created_by);
			createdByValue.setText(docsUIItem.getCreatedBy());
			docInfoLayout.addView(createdByInfo);
		}
		
		// Folders, and files whose size is 0 or less, get no size row; the byte count is shown as
		// a human-readable size for the current locale.
		if(docsUIItem.isFile() && docsUIItem.getSize() > 0) {
			LinearLayout sizeInfo = (LinearLayout) LayoutInflater.from(mActivity).inflate(
					R.layout.docs_settings_details, null);
			TextView sizeHeading = (TextView) sizeInfo
					.findViewById(R.id.docSettingsHeading);
			TextView sizeValue = (TextView) sizeInfo
					.findViewById(R.id.docSettingsDetail);
			sizeHeading.setText(R.string.size);
			sizeValue.setText(Formatter.formatFileSize(mApplication, docsUIItem.getSize()));
			docInfoLayout.addView(sizeInfo);
		}
		// A null list and an empty list both skip the row. Tags are joined with a bare comma, so
		// the tags "a" and "b" read "a,b".
		if(docsUIItem.getTagsList()!=null && docsUIItem.getTagsList().size()>0){
			LinearLayout tagsInfo = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.docs_settings_details, null);
			TextView tagsHeading = (TextView) tagsInfo
					.findViewById(R.id.docSettingsHeading);
			TextView tagsValue = (TextView) tagsInfo
					.findViewById(R.id.docSettingsDetail);
			tagsHeading.setText(R.string.tags);
			String tagsString = StringUtils.join(docsUIItem.getTagsList(), ",");
			tagsValue.setText(tagsString);
			docInfoLayout.addView(tagsInfo);
		}

	}
	
	
	/**
	 * Adds the download settings heading only when at least one of the four flags is set, then one
	 * row for each set flag in a fixed order: password, automatic download, Wi-Fi only, delete
	 * restriction.
	 */
	private void populateDownloadSettings(long restrictionsMask) {
		boolean requiresPassword = DocRestrictionHelper.requiresPassword(restrictionsMask);
		boolean autoDownload = DocRestrictionHelper.isAutoDownload(restrictionsMask);
		boolean docDownloadOnWifiOnly = DocRestrictionHelper.isDocDownloadOnWifiOnly(restrictionsMask);
		boolean restrictDeleteAfterDownload = DocRestrictionHelper.isRestrictDeleteAfterDownload(restrictionsMask);

		if (requiresPassword || autoDownload || docDownloadOnWifiOnly || restrictDeleteAfterDownload) {
			
			LinearLayout headingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.docs_settings_header, null);
			TextView headingTextView = (TextView) headingLayout
					.findViewById(R.id.docSettingsCategoryHeading);
			headingTextView.setText(R.string.download_settings);
			docInfoLayout.addView(headingLayout);

			if (requiresPassword) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.password_required);
				docInfoLayout.addView(policyInfoLayout);
			}

			if (autoDownload) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.downlaod_automatically_settings);
				docInfoLayout.addView(policyInfoLayout);
			}
			
			if (docDownloadOnWifiOnly) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.downlaod_only_on_wifi);
				docInfoLayout.addView(policyInfoLayout);
			}
			if (restrictDeleteAfterDownload) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.restrict_delete_after_download);
				docInfoLayout.addView(policyInfoLayout);
			}
		}
	}
	
	/**
	 * Same pattern as the download settings: the heading is added once, before its rows, and only
	 * when at least one flag is set.
	 */
	private void populateSecurityPolicies(long restrictionsMask, long secondaryRestrictionMask) {
		boolean isRestrictExport = DocRestrictionHelper.isDocRestrictExport(restrictionsMask);
		boolean isRestrictCopyPaste = DocRestrictionHelper.isRestrictCopyPaste(restrictionsMask);
		boolean isRestrictSecureMail = DocRestrictionHelper.isRestrictSecureMail(restrictionsMask);
		boolean isRestrictImport;
		// The import restriction reads both masks but only counts for directories in a writable
		// source; for anything else it is forced to false, so it can neither add the heading nor a
		// row.
		if (isWritableSource && docsUIItem.isDirectory()) {
			isRestrictImport = DocRestrictionHelper.isRestrictImport(restrictionsMask, secondaryRestrictionMask);
		} else {
			isRestrictImport = false;
		}

		if (isRestrictExport || isRestrictCopyPaste || isRestrictSecureMail || isRestrictImport) {
			LinearLayout headingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.docs_settings_header, null);
			TextView headingTextView = (TextView) headingLayout
					.findViewById(R.id.docSettingsCategoryHeading);
			headingTextView.setText(R.string.security_policies);
			docInfoLayout.addView(headingLayout);

			if (isRestrictExport) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.restrict_export);
				docInfoLayout.addView(policyInfoLayout);
			}

			if (isRestrictCopyPaste) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.restrict_copy_paste);
				docInfoLayout.addView(policyInfoLayout);
			}
			// The secure mail row is only shown for CORP_DOCS items, although the flag is read for
			// every source.
			if (docsUIItem.getSource() == DocsConstants.Source.CORP_DOCS) {
				if(isRestrictSecureMail) {
					LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
							R.layout.doc_policy_info, null);
					TextView policyTitle = (TextView) policyInfoLayout
							.findViewById(R.id.docPolicyTitle);
					policyTitle.setText(R.string.restrict_secure_email);
					docInfoLayout.addView(policyInfoLayout);
				}
			}
			if (isRestrictImport && docsUIItem.isDirectory()) {
				LinearLayout policyInfoLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
						R.layout.doc_policy_info, null);
				TextView policyTitle = (TextView) policyInfoLayout
						.findViewById(R.id.docPolicyTitle);
				policyTitle.setText(R.string.restrict_import);
				docInfoLayout.addView(policyInfoLayout);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
