package com.zalrenex.maas360.android.dlpsdk.encrypt;

import com.zalrenex.secure.EncryptionInfo;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Writes data encrypted with AES in CBC mode, with the Base64 key and IV of the EncryptionInfo.
 * On close the last partial block is filled with PKCS7 padding; getPaddingLength then tells how
 * many padding bytes were added, and the EncryptionInfo records it (the key filed after the write
 * gives the document's plain size). A write that stopped early (a paused download) keeps only its
 * whole blocks, so the file's length is the plain bytes kept, and a write resumed on it with the
 * file's last block as IV goes on with the chain.
 */
public class MaaS360SecureOutputStream extends FilterOutputStream {

	private static final int BLOCK_SIZE = 16;

	private final Cipher cipher;

	private final EncryptionInfo encryptionInfo;

	/**
	 * Plain bytes not yet making a whole block.
	 */
	private int pending;

	private int paddingLength;

	private boolean closed;

	public MaaS360SecureOutputStream(OutputStream out, EncryptionInfo encryptionInfo) throws IOException {
		super(out);
		this.encryptionInfo = encryptionInfo;
		try {
			cipher = MaaS360SecureInputStream.createCipher(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", encryptionInfo);
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot set up encryption", e);
		}
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		byte[] encrypted = cipher.update(b, off, len);
		pending = (pending + len) % BLOCK_SIZE;
		if (encrypted != null) {
			out.write(encrypted);
		}
	}

	@Override
	public void close() throws IOException {
		close(true);
	}

	/**
	 * Pads and encrypts the last block and closes the stream. When the data is complete (finished)
	 * a whole padding block is added if the data ends on a block boundary, as PKCS7 requires; when
	 * it is not, the plain bytes of the partial last block are dropped and nothing is padded.
	 */
	public void close(boolean finished) throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		try {
			paddingLength = finished ? BLOCK_SIZE - pending : 0;
			byte[] padding = new byte[paddingLength];
			for (int i = 0; i < paddingLength; i++) {
				padding[i] = (byte) paddingLength;
			}
			if (finished) {
				out.write(cipher.doFinal(padding));
			}
			encryptionInfo.setPadding(paddingLength);
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot finish encryption", e);
		} finally {
			out.close();
		}
	}

	/**
	 * @return The padding bytes added by close, 0 before close
	 */
	public int getPaddingLength() {
		return paddingLength;
	}
}
