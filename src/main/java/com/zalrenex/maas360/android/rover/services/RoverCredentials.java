/*
 * Holds one set of sign-in values (access code, domain, user name, password and base URL), all set
 * at construction. isComplete requires the access code, the combined domain-and-user name and the
 * password. Because of this, a domain given without a user name does not count as complete.
 * hashCode mixes domain, password, user name and access code, and leaves out the base URL.
 */
package com.zalrenex.maas360.android.rover.services;

import android.text.TextUtils;

import java.util.Arrays;

public class RoverCredentials {

    private String username;
    private String domain;
    private String accessCode;
    private String password;
    private String baseURL;

    public RoverCredentials(String accessCode, String domain, String username, String password,
            String baseURL) {
        this.username = username;
        this.domain = domain;
        this.accessCode = accessCode;
        this.password = password;
        this.baseURL = baseURL;
    }

    public boolean isComplete() {
        return !TextUtils.isEmpty(getAccessCode())
                && !TextUtils.isEmpty(getFullUsername()) && !TextUtils.isEmpty(getPassword());
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getPassword() {
        return password;
    }

    public String getBaseUrl() {
        return baseURL;
    }

    /**
     * Returns the user name and domain concatenated as domain\\username
     * 
     * Return the user name if domain or user name is empty
     */
    public String getFullUsername() {
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(username)) {
            return domain + "\\" + username;
        }
        return username;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((domain == null) ? 0 : domain.hashCode());
        // The hash depends only on the password's characters, so equal passwords hash alike.
        result = prime * result + ((password == null) ? 0 : Arrays.hashCode(password.toCharArray()));
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        result = prime * result + ((accessCode == null) ? 0 : accessCode.hashCode());
        // The base URL is not mixed in, so credentials that differ only by URL get the same hash.
        return result;
    }
}
