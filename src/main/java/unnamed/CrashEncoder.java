package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Turns a crash report into the bytes written to the crash log.
 */
public class CrashEncoder {

    public static byte[] encode(String content) {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
