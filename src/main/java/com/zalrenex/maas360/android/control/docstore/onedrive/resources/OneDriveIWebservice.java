/*
 * Contract for one remote request: send, parse its response, report success.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import unnamed.HttpResponse;

public interface OneDriveIWebservice {
    public boolean isRequestSuccessful();

    public void parseResponse(HttpResponse response);

    public void execute();
}
