/*
 * Redirect URI constants for authentication requests. There is one msauth-scheme URI per app
 * package, each ending in the same encoded suffix, plus a custom-scheme default.
 */
package com.zalrenex.maas360.android.maas360adal.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class RedirectURIs {

    /**
     * Source-retention marker with no members. It is dropped at compile time, so nothing can read
     * it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADAL_REDIRECT_URI {}

    public static final String PIM_AUTHENTICATOR_URI = "msauth://com.zalrenex.maas360.android.pim/CmEXJHMZd6jmCFu2ZnAknF3r4VA%3D";
    public static final String DOCS_AUTHENTICATOR_URI = "msauth://com.zalrenex.maas360.android.docs/CmEXJHMZd6jmCFu2ZnAknF3r4VA%3D";
    public static final String EDITOR_AUTHENTICATOR_URI = "msauth://com.zalrenex.maas360.android.secureeditor/CmEXJHMZd6jmCFu2ZnAknF3r4VA%3D";
    public static final String VIEWER_AUTHENTICATOR_URI = "msauth://com.zalrenex.maas360.android.secureviewer/CmEXJHMZd6jmCFu2ZnAknF3r4VA%3D";
    public static final String DEFAULT_REDIRECT_URI = "maas360://adal/auth";


}
