/*
 * Holds an error body parsed from a response: an error with a code, a message and a chain of
 * nested innererror objects, each of which may hold another. copyGsonObject takes the error from a
 * parsed instance. toString flattens the whole chain into one line. Error and InnerError have
 * private constructors, so other classes cannot create them with new.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import unnamed.GsonCopyable;
import unnamed.SerializedName;

public class OneDriveResourceError implements GsonCopyable {

    private Error error;

    @Override
    public <T> void copyGsonObject(T paramObject) {
        OneDriveResourceError resourceError = (OneDriveResourceError) paramObject;
        this.error = resourceError.getError();
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // error must be non-null here, because the static getters dereference their argument and
        // would throw NullPointerException.
        builder.append("code: ").append(Error.getCode(error));
        builder.append(" | message: ").append(Error.getMessage(error));

        InnerError innerError = Error.getInnerError(error);
        // Walks the chain until an innererror is null. For example, an error with code E whose
        // innererror A holds innererror B gives "code: E | message: … | innerError:    code: A |
        // | innerError:    code: B | ". Inner errors hold no message, so none is printed for them.
        while (innerError != null) {
            builder.append(" | innerError: ");
            builder.append("   code: ").append(InnerError.getCode(innerError)).append(" | ");
            innerError = InnerError.getInnerError(innerError);
        }

        return builder.toString();
    }

    public static class Error {

        private String code;
        private String message;

        @SerializedName("innererror")
        private InnerError innerError;

        private Error() {
        }

        public static String getCode(Error error) {
            return error.code;
        }

        public static InnerError getInnerError(Error error) {
            return error.innerError;
        }

        public static String getMessage(Error error) {
            return error.message;
        }

    }

    public static class InnerError {

        private String code;

        @SerializedName("innererror")
        private InnerError innerError;

        private InnerError() {
        }

        public static String getCode(InnerError innerError) {
            return innerError.code;
        }

        public static InnerError getInnerError(InnerError innerError) {
            return innerError.innerError;
        }

    }

}
