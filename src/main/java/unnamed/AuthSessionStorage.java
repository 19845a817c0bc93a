package unnamed;

import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.Entitlement;

import java.util.HashSet;
import java.util.Set;

/**
 * Where the agent's authentication session (device, user and AD tokens, refresh tokens, groups and
 * entitlements) is kept.
 */
public interface AuthSessionStorage {

    void setDeviceToken(AuthToken token);

    AuthToken getDeviceToken();

    void clearDeviceSession();

    void setUserToken(AuthToken token);

    void clearUserSession();

    void setAdToken(AuthToken token);

    void setGroups(Set<String> groupsSet);

    void setUserGroupsBits(String groupsString);

    void setRefreshDeviceAuthToken(String token);

    void setAdUserRefreshToken(String token);

    void setMaasUserRefreshToken(String token);

    void clearEntitlements();

    void setEntitlements(HashSet<Entitlement> entitlements);
}
