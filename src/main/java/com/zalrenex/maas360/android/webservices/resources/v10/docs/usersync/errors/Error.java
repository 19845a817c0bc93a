/*
 * Holds the errors element of an error response, creating the Errors container lazily when the
 * first entry is added so that all later entries collect in one object.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors;

import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractErrorsResource;

public class Error extends AbstractErrorsResource {
    @SerializedName("errors")
    Errors errors;

    @Override
    public void addJsonErrorEntry(String jsonErrorKey, String codeName) {
        // Until an entry is added or setErrors is called, getErrors returns null.
        if (errors == null) {
            errors = new Errors();
        }
        errors.addEntry(jsonErrorKey, codeName);
    }

    public Errors getErrors() {
        return errors;
    }

    @Override
    public String getXmlRootTag() {
        return "Error";
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }
}
