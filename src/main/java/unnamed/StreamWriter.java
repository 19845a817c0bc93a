/*
 * An abstract frame writer with one shared, volatile instance slot for callers.
 */
package unnamed;

import java.io.IOException;

public abstract class StreamWriter {
    public static volatile StreamWriter instance;

    /**
     * Writes out a frame.
     */
    public abstract void write(OutputFrame outputFrame) throws IOException;
}
