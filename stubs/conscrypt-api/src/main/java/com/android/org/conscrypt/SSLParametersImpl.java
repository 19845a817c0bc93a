/*
 * Compile-only stand-in for the old platform's com.android.org.conscrypt.SSLParametersImpl (public there; package-private
 * in android-all 15). Never on the test class path: the platform's class loads at run time.
 */
package com.android.org.conscrypt;

public final class SSLParametersImpl implements Cloneable {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
