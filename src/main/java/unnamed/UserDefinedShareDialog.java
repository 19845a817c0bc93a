/*
 * Dialog fragment that collects a URL and a name and stores them as a new user-defined root share
 * under an existing parent share. onCreate reads the fragment arguments and compiles the template
 * URL into a regex. onCreateDialog then builds the form with the URL field prefilled from the
 * template. Its Continue button validates the input, and on success addUserDefinedShare copies the
 * parent share, sets the URL or folder for the source type, saves it, and notifies change
 * listeners. The static *For helpers let the anonymous click listeners reach the instance methods.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class UserDefinedShareDialog extends androidx.fragment.app.DialogFragment {

	public static final String TAG = "g2";
	/**
	 * Id of the parent root share; used both to look up the share copied in addUserDefinedShare
	 * and as the parent id of the new share.
	 */
	public String rootParentId;
	public String parentItemName;
	/**
	 * Share type derived from sourceType in parseArguments. It is the type key for every store
	 * lookup, so name uniqueness is checked per type.
	 */
	public String sourceName;
	public DocsConstants.DocsSource sourceType;
	public String templateUrl;
	/**
	 * Null until parseArguments runs, so matchesTemplate depends on onCreate having parsed the
	 * arguments.
	 */
	public Pattern urlPattern;
	public String fragmentMessage;

	public static String getLogTag() {
		return TAG;
	}

	/**
	 * These static forwarders are how the listeners in onCreateDialog reach templateUrl, the
	 * validators, the error dialogs and addUserDefinedShare. Each one only calls the matching
	 * instance member.
	 */
	public static String getTemplateUrl(final UserDefinedShareDialog userDefinedShareDialog) {
		return userDefinedShareDialog.templateUrl;
	}

	public static void addShareFor(final UserDefinedShareDialog userDefinedShareDialog, final String shareName, final String url) {
		userDefinedShareDialog.addUserDefinedShare(shareName, url);
	}

	public static boolean isNameAvailableFor(final UserDefinedShareDialog userDefinedShareDialog, final String s) {
		return userDefinedShareDialog.isNameAvailable(s);
	}

	public static boolean containsWildcardFor(final UserDefinedShareDialog userDefinedShareDialog, final String s) {
		return userDefinedShareDialog.containsWildcard(s);
	}

	public static boolean matchesTemplateFor(final UserDefinedShareDialog userDefinedShareDialog, final String s) {
		return userDefinedShareDialog.matchesTemplate(s);
	}

	public static void showErrorDialogFor(final UserDefinedShareDialog userDefinedShareDialog, final int n) {
		userDefinedShareDialog.showErrorDialog(n);
	}

	public static void showErrorMessageFor(final UserDefinedShareDialog userDefinedShareDialog, final int n, final String s) {
		userDefinedShareDialog.showErrorMessage(n, s);
	}

	public final void addUserDefinedShare(final String shareName, String url) {
		// If no parent share with this id and type exists, the dialog closes without saving
		// anything.
		final RootShareStore rootShareStore = new RootShareStore(this.getActivity().getApplicationContext());
		final DocsRootShare rootShareByIdAndType = rootShareStore.getRootShareByIdAndType(this.rootParentId, this.sourceName);
		if (rootShareByIdAndType == null) {
			this.dismiss();
			return;
		}
		// The new share starts as a copy of the parent, so it inherits the parent's settings while
		// the parent object is left as it was.
		DocsRootShare docsRootShare = new DocsRootShare(rootShareByIdAndType);
		try {
			// Decodes percent-escapes, so "a%20b" becomes "a b"; URLDecoder also turns "+" into a
			// space. If decoding throws, the error is logged and the URL entered by the user is
			// used as it is.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			Logger3.error(UserDefinedShareDialog.TAG, "Un supported encoding exception while decoding user entered url");
		} catch (Exception ex) {
			Logger3.error(UserDefinedShareDialog.TAG, "Exception while decoding url", url);
		}
		Logger3.info(UserDefinedShareDialog.TAG, "URL entered by user : " + url);
		// SharePoint sources store the decoded text as the URL and let SPUtils correct the site
		// and folder parts. MEG_WFS stores it as the folder instead. Any other source logs a
		// warning and returns without saving or dismissing.
		switch (this.sourceType) {
			case SHARE_POINT:
			case O365_SHARE_POINT:
			case MEG_INTERNAL_SHARE_POINT:
			case O365_AZURE_SHARE_POINT:
				docsRootShare.setUrl(url);
				docsRootShare = SPUtils.getCorrectedSiteAndFolderUrl(docsRootShare);
				break;
			case MEG_WFS:
				docsRootShare.setFolder(url);
				break;
			default:
				Logger3.warn(UserDefinedShareDialog.TAG, "Require source specific action");
				return;
		}
		docsRootShare.setName(shareName);
		// The bitmask is computed from the share after its URL or folder and its name are set, and
		// the record id is the store's next user share id.
		docsRootShare.setSecondaryBitMask(ShareTypeHelper.resolveRequestCode(docsRootShare, 0));
		docsRootShare.setRecId(rootShareStore.getNextUserShareId());
		// The custom share type is stored as the ordinal of USERDEFINED, so reordering that enum
		// would change what saved shares mean.
		docsRootShare.setCustomShareType(DocsConstants.ItemKind.USERDEFINED.ordinal());
		docsRootShare.setParentShareId(this.rootParentId);
		Logger3.info(UserDefinedShareDialog.TAG, "Adding user defined root share with name: " + shareName + " and share id: " + docsRootShare.getRecId());
		final ArrayList<DocsRootShare> list = new ArrayList<>();
		list.add(docsRootShare);
		rootShareStore.insertRootShares(list);
		Toast.makeText(this.getActivity().getApplicationContext(), this.getString(StringRes.root_share_created, shareName), Toast.LENGTH_SHORT).show();
		// Listeners on DOCS_SOURCES are told after the insert, so they can see the new share; then
		// the dialog closes.
		ChangeNotifier.getInstance().notifyChanged(DocsConstants.DocsSource.DOCS_SOURCES);
		this.dismiss();
	}

	public final void parseArguments(final Bundle bundle) {
		this.rootParentId = bundle.getString("ROOT_PARENT_ID");
		this.parentItemName = bundle.getString("PARENT_ITEM_NAME");
		// The bundle must name a DocsSource constant under SOURCE, or valueOf throws. TEMPLATE_URL
		// must also be non-null, or the pattern building below throws.
		this.sourceType = DocsConstants.DocsSource.valueOf(bundle.getString("SOURCE"));
		this.sourceName = ShareTypeHelper.getShareTypeForSource(this.sourceType);
		this.templateUrl = bundle.getString("TEMPLATE_URL");
		this.fragmentMessage = bundle.getString("FRAGMENT_DISPLAY_MESSAGE");
		// Escape regex metacharacters in the template and treat "*" as a wildcard
		this.urlPattern = Pattern.compile(this.templateUrl.replace("\\", "\\\\").replace(".", "\\.").replace("*", ".*").replace("(", "\\(").replace(")", "\\)").replace("[", "\\[").replace("]", "\\]").replace("^", "\\^").replace("{", "\\{").replace("}", "\\}").replace("|", "\\|").replace("?", "\\?").replace("+", "\\+").replace("$", "\\$"));
	}

	public final boolean isNameAvailable(final String s) {
		// A name is available only when no share of the same source type already has it.
		return new RootShareStore(this.getActivity().getApplicationContext()).getRootShareByNameAndType(s, this.sourceName) == null;
	}

	public final boolean containsWildcard(final String s) {
		// The ".*" from a template wildcard also matches a literal "*". This check therefore
		// rejects a URL that passes the template only because a "*" was left in it, such as the
		// unedited prefilled template.
		return s.contains("*");
	}

	public final boolean matchesTemplate(final String s) {
		return this.urlPattern.matcher(s).matches();
	}

	public void loadArguments(final Bundle bundle) {
		this.parseArguments(bundle);
	}

	/**
	 * n is a string resource id shown as the message under an error title; OK only closes this
	 * alert.
	 */
	public final void showErrorDialog(final int n) {
		final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity());
		builder.setTitle(StringRes.error);
		builder.setMessage(n);
		builder.setPositiveButton(this.getString(StringRes.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialogInterface, final int n) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	public final void showErrorMessage(final int n, final String s) {
		// Resource n is a format string, and s is its single argument, such as the template URL or
		// "*".
		final String string = this.getString(n, s);
		final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity());
		builder.setTitle(StringRes.error);
		builder.setMessage(string);
		builder.setPositiveButton(this.getString(StringRes.ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialogInterface, final int n) {
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public Dialog onCreateDialog(final Bundle bundle) {
		super.onCreateDialog(bundle);
		final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.getActivity());
		final View inflate = this.getActivity().getLayoutInflater().inflate(LayoutRes.add_userdefined_share_layout, null);
		builder.setView(inflate);
		builder.setTitle(this.parentItemName);
		((TextView) inflate.findViewById(ViewIds.userdefined_share_enter_url_textview)).setText(this.fragmentMessage);
		final EditText urlEditText = (EditText) inflate.findViewById(ViewIds.userdefined_share_url_edittext);
		// The URL field starts as the template, so the user replaces its "*" parts instead of
		// typing the whole URL.
		urlEditText.setText(this.templateUrl);
		final EditText nameEditText = (EditText) inflate.findViewById(ViewIds.userdefined_share_name_edittext);
		builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialogInterface, final int n) {
				Logger3.info(UserDefinedShareDialog.getLogTag(), "Add Userdefined Share cancelled");
				UserDefinedShareDialog.this.dismiss();
			}
		});
		builder.setPositiveButton(StringRes.continue_text, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialogInterface, final int n) {
				// Inputs are trimmed, and checks run in a fixed order: empty URL, template match,
				// leftover "*", empty name, duplicate name. The first failure shows its error and
				// nothing is saved. The share is added only when all checks pass.
				final String url = urlEditText.getText().toString().trim();
				final String shareName = nameEditText.getText().toString().trim();
				if (TextUtils.isEmpty(url)) {
					Logger3.info(UserDefinedShareDialog.getLogTag(), "Empty URL error");
					UserDefinedShareDialog.showErrorDialogFor(UserDefinedShareDialog.this, StringRes.empty_url_error);
				} else if (!UserDefinedShareDialog.matchesTemplateFor(UserDefinedShareDialog.this, url)) {
					Logger3.info(UserDefinedShareDialog.getLogTag(), "Invalid URL error. URL: " + url + " Template: " + UserDefinedShareDialog.getTemplateUrl(UserDefinedShareDialog.this));
					UserDefinedShareDialog.showErrorMessageFor(UserDefinedShareDialog.this, StringRes.invalid_url_error, UserDefinedShareDialog.getTemplateUrl(UserDefinedShareDialog.this));
				} else if (UserDefinedShareDialog.containsWildcardFor(UserDefinedShareDialog.this, url)) {
					Logger3.info(UserDefinedShareDialog.getLogTag(), "Invalid character in URL error");
					UserDefinedShareDialog.showErrorMessageFor(UserDefinedShareDialog.this, StringRes.invalid_characters_in_url_error, "*");
				} else if (TextUtils.isEmpty(shareName)) {
					Logger3.info(UserDefinedShareDialog.getLogTag(), "Empty name error");
					UserDefinedShareDialog.showErrorDialogFor(UserDefinedShareDialog.this, StringRes.empty_share_name_error);
				} else if (!UserDefinedShareDialog.isNameAvailableFor(UserDefinedShareDialog.this, shareName)) {
					Logger3.info(UserDefinedShareDialog.getLogTag(), "Duplicate name error");
					UserDefinedShareDialog.showErrorDialogFor(UserDefinedShareDialog.this, StringRes.share_name_error_duplicate);
				} else {
					UserDefinedShareDialog.addShareFor(UserDefinedShareDialog.this, shareName, url);
				}
			}
		});
		return builder.create();
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// Parsing happens here because the fragment lifecycle runs onCreate before onCreateDialog,
		// and the dialog reads parentItemName, fragmentMessage, templateUrl and urlPattern.
		this.parseArguments(this.getArguments());
	}

}
