/*
 * Shows a ProgressDialog inside a DialogFragment, keeping the title, message and touch-outside
 * flag in the fragment arguments, which onCreateDialog reads back. Builder collects the three
 * values and newInstance packs them. show records its tag, which dismissIfShowing later uses to
 * find the instance the manager holds.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

public class ProgressDialogFragment extends DialogFragment
{
    /**
     * Null until show is called.
     */
    public String tag;

    public static class Builder
    {
        public String title;
        public String message;
        /**
         * Defaults to true when setCancelableOnTouchOutside is never called.
         */
        public boolean cancelableOnTouchOutside = true;

        public ProgressDialogFragment build()
        {
            return ProgressDialogFragment.newInstance(title, message, cancelableOnTouchOutside);
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside)
        {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setMessage(final String message)
        {
            this.message = message;
            return this;
        }

        public Builder setTitle(final String title)
        {
            this.title = title;
            return this;
        }
    }

    public static ProgressDialogFragment newInstance(String title, String message, boolean cancelableOnTouchOutside)
    {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancelableOnTouchOutside", cancelableOnTouchOutside);
        fragment.setArguments(args);
        return fragment;
    }

    public void dismissIfShowing(FragmentManager fragmentManager)
    {
        // Looks the fragment up by tag instead of dismissing this object, so it reaches whichever
        // instance the FragmentManager holds. dismissAllowingStateLoss lets the dismissal proceed
        // even after state has been saved.
        ProgressDialogFragment fragmentByTag = (ProgressDialogFragment) fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null && fragmentByTag.isAdded())
        {
            fragmentByTag.dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        final String title = getArguments().getString("title");
        final String message = getArguments().getString("message");
        final boolean cancelableOnTouchOutside = getArguments().getBoolean("cancelableOnTouchOutside");

        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // A null or empty title leaves the dialog without one; the same holds for the message
        // below.
        if (!TextUtils.isEmpty(title))
        {
            dialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(message))
        {
            dialog.setMessage(message);
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        this.tag = tag;
        super.show(fragmentManager, tag);
    }
}
