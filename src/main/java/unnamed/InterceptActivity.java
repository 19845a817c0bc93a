/*
 * Passes this activity's lifecycle and UI callbacks to the HookManager singleton, and sends every
 * outgoing activity launch through HookManager's intent interception before handing it to the
 * superclass. Each callback override runs the superclass method first and then notifies the hook.
 * Each launch override treats a null intent, or a null or empty intent array, as a pass-through
 * straight to the superclass. Otherwise it launches whatever interception returns, keeping the
 * caller's request code, options, child or fragment unchanged. A null result from interception
 * means nothing is launched. getSystemService also lets the hook substitute the service object it
 * returns.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

public class InterceptActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook runs only after the superclass has finished its own creation work, so it sees
        // an initialised activity.
        HookManager.getInstance().onCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HookManager.getInstance().onResume(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        HookManager.getInstance().onUserInteraction(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInDM) {
        super.onMultiWindowModeChanged(isInDM);
        // This one is a static call on HookManager and does not go through getInstance, so no
        // activity is passed to it.
        HookManager.onMultiWindowModeChanged(isInDM);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HookManager.getInstance().onNewIntent(intent, this);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Only the action mode's menu is handed over, together with this activity.
        HookManager.getInstance().onActionModeStarted(mode.getMenu(), this);
    }


    @Override
    public Object getSystemService(String name) {
        // The hook receives the framework's service, this activity and the service name, and may
        // return a replacement.
        Object systemService = super.getSystemService(name);
        Object result =
                HookManager.getInstance().onGetSystemService(systemService, this, name);
        // A null from the hook falls back to a second superclass lookup, so callers get the
        // framework service instead of null.
        if (result == null) {
            return super.getSystemService(name);
        }
        return result;
    }

    @Override
    public void startActivities(Intent[] intents) {
        // NULL?
        if (intents == null || intents.length == 0) {
            super.startActivities(intents);
            return;
        }

        // Interception may return a different array; null means none of the intents is started.
        Intent[] fixedIntents = HookManager.getInstance().interceptIntents(this, intents);
        if (fixedIntents != null) {
            super.startActivities(fixedIntents);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // NULL?
        if (intent == null) {
            // Null goes to the superclass unchanged, so the framework's own handling of a null
            // intent applies.
            super.startActivity(intent);
            return;
        }

        // The hook may return a substitute intent; a null result silently drops the launch.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivity(result);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // NULL?
        if (intent == null) {
            super.startActivityForResult(intent, requestCode);
            return;
        }

        // The same interception is used as for startActivity; requestCode is kept, so results
        // still arrive under the caller's code.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivityForResult(result, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent,
                                       int requestCode) {
        // NULL?
        if (intent == null) {
            super.startActivityFromChild(child, intent, requestCode);
            return;
        }

        // Only the intent is intercepted; the child activity and requestCode are passed through as
        // given.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivityFromChild(child, result, requestCode);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode) {
        // NULL?
        if (intent == null) {
            super.startActivityFromFragment(fragment, intent, requestCode);
            return;
        }

        // Same as the child variant, with the fragment passed through unchanged.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivityFromFragment(fragment, result, requestCode);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // NULL?
        if (intent == null) {
            return super.startActivityIfNeeded(intent, requestCode);
        }

        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        // A substituted intent is launched and the superclass's boolean is returned.
        if (result != null) {
            return super.startActivityIfNeeded(result, requestCode);
        }
        // When interception drops the intent, false is returned, matching the framework's "no new
        // activity was started" answer.
        return false;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // NULL?
        if (intent == null) {
            super.startActivity(intent, options);
            return;
        }

        // Options are not shown to the hook; they go with whatever intent it returns.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivity(result, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       Bundle options) {
        // NULL?
        if (intent == null) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }

        // Same pattern as the two-argument form, with options forwarded unchanged.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivityForResult(result, requestCode, options);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent,
                                       int requestCode, Bundle options) {
        // NULL?
        if (intent == null) {
            super.startActivityFromChild(child, intent, requestCode, options);
            return;
        }

        // Interception applies to the intent only; child, requestCode and options stay as the
        // caller gave them.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivityFromChild(child, result, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
                                          int requestCode, Bundle options) {
        // NULL?
        if (intent == null) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
            return;
        }

        // Fragment, requestCode and options are forwarded untouched alongside the possibly
        // replaced intent.
        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            super.startActivityFromFragment(fragment, result, requestCode, options);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode,
                                         Bundle options) {
        // NULL?
        if (intent == null) {
            return super.startActivityIfNeeded(intent, requestCode, options);
        }

        Intent result = HookManager.getInstance().interceptIntent(this, intent);
        if (result != null) {
            return super.startActivityIfNeeded(result, requestCode, options);
        }

        // A dropped intent reports false, as in the two-argument startActivityIfNeeded.
        return false;
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // NULL?
        if (intents == null || intents.length == 0) {
            super.startActivities(intents, options);
            return;
        }

        // The options bundle applies to the whole returned array, which may differ in content from
        // the input.
        Intent[] fixedIntents = HookManager.getInstance().interceptIntents(this, intents);
        if (fixedIntents != null) {
            super.startActivities(fixedIntents, options);
        }
    }
}
