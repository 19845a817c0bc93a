/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.exceptions;

import java.io.IOException;

/** JSON from or for Box could not be read or written. */
public class BoxJSONException extends IOException {
    public BoxJSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
