/*
 * Gates each docs activity on the docs app being activated. The final onCreate either hands off to
 * onCreateContent, which subclasses override and which runs the platform onCreate, or forwards the
 * original intent to InternalDocsLauncherActivity for activation. Notification service lookups are
 * answered by the application object, and action-mode menus are passed to HookManager with
 * subclass-supplied paths.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.util.List;

import unnamed.HookManager;
import unnamed.InterceptActivity;
import unnamed.Logger3;

public class BaseDocsActivity extends InterceptActivity 
{
	public static final String TAG = "a";
	@Override
	public Object getSystemService(String name)
	{
		// Notification service requests are resolved through the application context rather than
		// this activity; all other names go to the normal lookup.
		if(name.equals(Context.NOTIFICATION_SERVICE)) {
			return MaaS360DocsApplication.getInstance().getSystemService(name);
		}
		return super.getSystemService(name);
	}
	
    @Override
    public void onActionModeStarted(ActionMode mode)
    {
    	super.onActionModeStarted(mode);
    	HookManager.getInstance().applyToMenu(mode.getMenu(), this, getExtraPaths());
    }
    

    /**
     * Null by default; subclasses override this to pass extra paths into applyToMenu.
     */
    public List<String> getExtraPaths() {
    	return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
    	if (!MaaS360DocsApplication.getInstance().isActivated()) {

    		// The platform onCreate must still be called even though no content is built; passing
    		// null discards any saved state.
    		super.onCreate(null);
    		// if docs is not activated, then route activation through the InternalDocsLauncherActivity
    		Intent launchIntent = new Intent(this, InternalDocsLauncherActivity.class);
    		launchIntent.setAction("ACTIVATE_AND_LAUNCH");
    		launchIntent.putExtra("TARGET_INTENT", getIntent());
    		// External viewer launches wait for a result with request code 5, which
    		// onActivityResult uses to finish this activity; other launches finish at once.
    		if (getIntent().getBooleanExtra("secureviewer.external", false)) {
    			launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    			startActivityForResult(launchIntent, 5);    			
    		} else {
    			Logger3.notice(TAG, "Docs not activated. Exiting. " + this);
    			startActivity(launchIntent);
    			finish();
    		}
    	} else{
    		onCreateContent(savedInstanceState);
    	}    	
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
        	Logger3.debug(TAG, "External file save op complete. Finishing " + this);
        	finish();
        }
    };

    /**
     * Subclasses must call super here so that Activity.onCreate runs exactly once.
     */
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            	
    };
}
