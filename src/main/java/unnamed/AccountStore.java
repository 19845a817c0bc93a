package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

/** The MSAL accounts the app has signed in, kept in private preferences by login name. */
public class AccountStore {
    private static final String PREFS = "msal_accounts";
    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void store(String loginHint, StoredAccount account) {
        prefs.edit().putString(key(loginHint), new Gson().toJson(account)).apply();
    }

    public StoredAccount findAccount(String loginHint) {
        if (loginHint == null) {
            return null;
        }
        String json = prefs.getString(key(loginHint), null);
        return json == null ? null : new Gson().fromJson(json, StoredAccount.class);
    }

    public void removeByLoginHint(String loginHint) {
        if (loginHint != null) {
            prefs.edit().remove(key(loginHint)).apply();
        }
    }

    /** Login names of the active accounts signed in at this authority. */
    public ArrayList<String> getUsers(AuthorityConfig authorityConfig) {
        ArrayList<String> users = new ArrayList<String>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            StoredAccount account = new Gson().fromJson(String.valueOf(e.getValue()), StoredAccount.class);
            if (account != null && account.isActive()
                    && authorityConfig.getAuthority().equalsIgnoreCase(account.getAuthority())) {
                users.add(account.getLoginHint());
            }
        }
        return users;
    }

    private static String key(String loginHint) {
        return loginHint.toLowerCase(java.util.Locale.ROOT);
    }
}
