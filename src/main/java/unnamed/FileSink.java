package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends to a log file of the app (the crash traces), making the file and its folder when
 * missing.
 */
public class FileSink {

    /**
     * How the log files are made readable: 1 once their permissions were moved to the app alone
     * (new files too are then readable by the app only), 2 for installs kept on the older
     * permissions, 0 before either is known.
     */
    public static volatile int sFilePermissionStatus = 0;

    private final FileOutputStream out;

    public FileSink(String path) throws IOException {
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new IOException("Could not make folder " + folder);
        }
        out = new FileOutputStream(file, true);
        if (sFilePermissionStatus == 1) {
            file.setReadable(true, true);
        }
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    public void close() throws IOException {
        out.close();
    }
}
