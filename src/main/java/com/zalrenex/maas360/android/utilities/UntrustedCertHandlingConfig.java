/*
 * Three fixed options, each holding an int id from 1 to 3.
 */
package com.zalrenex.maas360.android.utilities;

public enum UntrustedCertHandlingConfig {
    ACCEPT_ALL(1),
    REJECT_ALL(2),
    PROMPT(3);

    private final int id;

    private UntrustedCertHandlingConfig(int value) {
        this.id = value;
    }

}
