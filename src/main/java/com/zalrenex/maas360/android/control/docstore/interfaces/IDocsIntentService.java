/*
 * Intent service contract that adds a callback for authentication response changes.
 */
package com.zalrenex.maas360.android.control.docstore.interfaces;

import android.content.Intent;

public interface IDocsIntentService extends IBaseService {
    public void onAuthResponseChange(Intent intent);
}
