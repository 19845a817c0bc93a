package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import unnamed.JsonKey;

/**
 * The error reply of a OAuth token endpoint, e.g. {"error":"invalid_grant","error_description":"..."}.
 */
public class OneDriveAuthorizationError {
    @JsonKey("error")
    private String error;
    @JsonKey("error_description")
    private String errorDescription;

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "error: " + error + ", error_description: " + errorDescription;
    }
}
