/*
 * Decides whether a file can be written by all users. A path under the external storage root
 * counts as writable outright. For any other path the code runs ls -l and reads the "others" write
 * character from the mode token. Problems reading the output are logged and give false.
 */
package unnamed;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.apache.commons.io.FilenameUtils;

public class FilePermissions {

    public static final String TAG = "LH";

    /**
     * Runs ls -l on the path and returns the first space-delimited token of the last output line,
     * which for a single file is its mode string such as -rw-r--r--. Returns null when the command
     * prints nothing.
     */
    public static String getFileOwner(String path) throws IOException{

        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(new String[]{"ls", "-l", path});

        final InputStream inputStream = process.getInputStream();
        final InputStreamReader isr = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(isr);

        String line = null;
        String owner = null;

        try {
            // Each line overwrites the token, so only the last line's token is returned.
            while((line = bufferedReader.readLine())!=null){
                final String[] ownerSplit = line.split(" ");
                owner = ownerSplit[0];
            }
        } finally {
            // The reader is closed and the process destroyed even when reading throws.
            bufferedReader.close();
            process.destroy();
        }
        return owner;
    }

    /* Checks whether the file at the given path is world writable. */
    public static boolean isWorldWritable (String filePath) {
        if(filePath == null) {
            Logger3.warn(TAG,"Path is null while checking if a file is world writeable. Please fix!!!");
            return false;
        }
        String extRoot = FilenameUtils.normalize(Environment.getExternalStorageDirectory().getAbsolutePath());
        String fileRoot = FilenameUtils.normalize(filePath);
        //If file resides under external root, it is world writeble.
        if (fileRoot.startsWith(extRoot)) {
            return true;
        }
        try {
            String owner = getFileOwner(filePath);
            if (owner==null){
                return false;
            }
            // Only a ten-character token is examined, and index 8 is the others' write flag. For
            // example, -rw-rw-rw- gives 'w' and true, while -rw-rw-r-- gives '-' and false. Any
            // other length falls through to false.
            if(owner.length() == 10) {
                // '-rwxrwxrwx'
                char w = owner.charAt(8);
                return (w == 'w');
            }
        } catch (IOException e) {
            // A failure running or reading ls is logged and the method returns false.
            Logger3.error(TAG,e,"IOException while getting file permissions ");
        }
        return false;
    }

}
