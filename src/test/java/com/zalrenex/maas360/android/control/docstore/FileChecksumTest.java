package com.zalrenex.maas360.android.control.docstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FileUtil;

/**
 * The checksums a stored document is compared by after an edit: SHA-1 of the file and MD5 of its
 * content, as lowercase hex; a missing file has none.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChecksumTest {

    @Test
    public void checksumsOfStoredFileAndContent() throws Exception {
        byte[] content = "abc".getBytes(StandardCharsets.US_ASCII);
        File file = File.createTempFile("doc", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();

        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", FileUtil.getSha1(file.getAbsolutePath()));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                FileUtil.computeChecksum(new ByteArrayInputStream(content)));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMd5(new ByteArrayInputStream(content)));
        assertNull(FileUtil.getSha1(new File(file.getParentFile(), "missing-" + file.getName()).getAbsolutePath()));
    }
}
