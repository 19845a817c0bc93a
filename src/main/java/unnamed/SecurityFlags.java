package unnamed;

/**
 * The log encryption switch: LogFileManager.enableLogEncryption turns it on when the installed
 * agent's version code is 600555000 or above; nothing turns it off.
 */
public class SecurityFlags {

    /** One static flag shared by all callers; off until LogFileManager turns it on. */
    public static boolean logEncryptionEnabled;

}
