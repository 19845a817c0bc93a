package com.zalrenex.maas360.android.control.docstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.zalrenex.secure.EncryptionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DecryptingInputStream;
import unnamed.EncryptedOutputStream;

/**
 * A document written through EncryptedOutputStream is stored as AES blocks, reads back whole
 * through DecryptingInputStream with its key, and does not read back with another key.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentEncryptionTest {

    @Test
    public void documentRoundTripsWithItsKeyOnly() throws Exception {
        byte[] plain = "Quarterly report: 42 pages of figures.".getBytes(StandardCharsets.UTF_8);
        EncryptionInfo key = newKey();
        File file = File.createTempFile("doc", ".bin");

        EncryptedOutputStream out = new EncryptedOutputStream(new FileOutputStream(file), key);
        out.write(plain, 0, 10);
        out.write(plain, 10, plain.length - 10);
        out.close();

        byte[] stored = Files.readAllBytes(file.toPath());
        assertEquals("whole AES blocks, padded", 48, stored.length);
        assertFalse(Arrays.equals(Arrays.copyOf(stored, plain.length), plain));

        assertArrayEquals(plain, readAll(new DecryptingInputStream(new FileInputStream(file), key)));

        byte[] withOtherKey;
        try {
            withOtherKey = readAll(new DecryptingInputStream(new FileInputStream(file), newKey()));
        } catch (IOException expected) {
            withOtherKey = new byte[0];
        }
        assertFalse(Arrays.equals(plain, withOtherKey));
    }

    private static EncryptionInfo newKey() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[32];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        return new EncryptionInfo(Base64.encodeToString(key, Base64.DEFAULT), 0,
                EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, Base64.encodeToString(iv, Base64.DEFAULT));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[7];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toByteArray();
    }
}
