/*
 * Immutable holder for a Box credentials string, a user name and an email address. The constructor
 * sets all three fields once, and the getters return them unchanged.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.services;

public class MaasBoxJsonString {

    private String boxCredsString;
    private String userName;
    private String emailAddress;

    public MaasBoxJsonString(String boxCredsString, String userName,
            String emailAddress) {
        this.boxCredsString = boxCredsString;
        this.userName = userName;
        this.emailAddress = emailAddress;
    }

    public String getBoxCredsString() {
        return boxCredsString;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getUserName() {
        return userName;
    }

}
