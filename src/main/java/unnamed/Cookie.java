/*
 * Read-only cookie accessors; isExpired tests expiry against a caller-supplied date.
 */
package unnamed;

import java.util.Date;

public interface Cookie {

    String getName();


    String getValue();


    String getPath();

    String getDomain();

    int getVersion();

    boolean isSecure();


    boolean isExpired(Date date);

    int[] getPorts();

}
