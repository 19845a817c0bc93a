package com.zalrenex.maas360.android.webservices;

import java.util.List;
import java.util.Set;

/**
 * Data storage manager for storing and retrieving the various authentication
 * data.
 *
 */
public interface AuthDataStorageManager {

	/**
	 * Store the maas token for the device.
	 *
	 * @param authToken
	 *            The token for the device authentication.
	 */
	public void storeDeviceAuthToken(AuthToken authToken);

	/**
	 * Store the maas refresh token for the device
	 *
	 * @param refreshToken
	 *            The refresh token for the device authentication.
	 */
	public void storeDeviceAuthRefreshToken(String refreshToken);

	/**
	 * Retrieve the maas token for the device
	 *
	 * @return The token for the device authentication.
	 */
	public AuthToken retrieveDeviceAuthToken();

	/**
	 * Store the maas token for a maas user.
	 *
	 * @param authToken
	 *            The token for the maas user authentication.
	 */
	public void storeMaaS360UserAuthToken(AuthToken authToken);

	/**
	 * Store the maas refresh token for a maas user.
	 *
	 * @param refreshToken
	 *            The refresh token for the maas user authentication.
	 */
	public void storeMaasUserAuthRefreshToken(String refreshToken);

	/**
	 * Store the maas authToken for active directory user
	 *
	 * @param authToken
	 *            The authToken only.
	 */
	public void storeADUserAuthToken(AuthToken authToken);

	/**
	 * Store the maas refresh token for active directory user
	 *
	 * @param refreshToken
	 *            The refresh token only.
	 */
	public void storeADUserAuthRefreshToken(String refreshToken);

    /**
     * Stores the entitlements
     * @param entitlements the entitlements to be stored.
     */
	public void storeEntitlements(List<Entitlement> entitlements);

    /**
     * Stores the given groups
     * @param groups the group set to be stored
     */
    public void storeGroups(Set<String> groups);

    /**
     * stores the user group bits for the user
     * @param userGroupBits The user group bits to be stored
     */
    public void storeUserGroupBits(String userGroupBits);
}
