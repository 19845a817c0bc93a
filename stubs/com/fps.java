/*
 * A stand-in for com.fps, an outside library no registry serves (not the real library). The app
 * hands it its context once the database key is cached (ProgressUtils.initLibrary) and may read one
 * shared value from it (ProgressUtils.getSharedValue, which fetches again while it gets null).
 * This stand-in keeps the context it is given; it holds no value, so getValue() gives null.
 */
package com;

import android.content.Context;

public final class fps {

    private static volatile Context context;

    private fps() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static String getValue() {
        return null;
    }
}
