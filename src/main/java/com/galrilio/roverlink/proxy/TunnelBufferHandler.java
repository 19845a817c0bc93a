package com.galrilio.roverlink.proxy;

import android.util.Base64;
import android.util.Log;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.ParseException;
import ch.boye.httpclientandroidlib.message.BasicLineParser;

import com.galrilio.roverlink.roverlink.RoverError;
import com.galrilio.roverlink.roverlink.RoverLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.ArrayUtils;

/*
 * A class for handling an encrypted tunneled stream. Handle headers and body.
 * The handle() method is the only public method
 */
public class TunnelBufferHandler 
{
	private static String TAG = "TunnelBufferHandler";	
	SecretKey key;
	CipherOutputStream bodyCos;
	ByteArrayOutputStream bodyBos;
	ByteArrayOutputStream headerBos;
	ByteArrayOutputStream errorBos;
	
    byte lastHeaderByte = (byte) 0;

	int statusCode = 0;
	boolean hasErrorContent = false;
	boolean wantHeaders = true;

	/***
	 * Constructor
	 * Creates a cipherOutputStream to decrypt the data as it becomes available
	 * @param keyIn
	 */
	public TunnelBufferHandler(SecretKey keyIn)
	{
		key = keyIn;
		bodyBos = new ByteArrayOutputStream();
		bodyCos = new CipherOutputStream(bodyBos, initCipher());
		headerBos = new ByteArrayOutputStream();
		errorBos = new ByteArrayOutputStream();
		wantHeaders = true;
		statusCode = 0;
	}

	/**
	 * Decrypts the next chunk of the tunneled stream and returns the plain bytes
	 * @param inbuf
	 * @param offset
	 * @param nBytes
	 * @param isEOF
	 * @return
	 */
	public byte[] handle(byte[] inbuf, int offset, int nBytes, boolean isEOF) throws IOException
	{
		byte[] handledBody;
		byte[] outbuf;

		if (wantHeaders)
		{
			outbuf = handleHeaders(inbuf, offset, nBytes, isEOF);
			if (isEOF)
			{
				handledBody = bodyBos.toByteArray();
				if (hasErrorContent)
				{
					handleErrorBody(handledBody, true);
				}
				outbuf = ArrayUtils.addAll(outbuf, handledBody);
				bodyBos.reset();
			}
        }
		else
		{
			outbuf = handleBody(inbuf, offset, nBytes, isEOF);
		}
		
		return outbuf;
	}
	
	/**
	 * initCipher() intitializes a Cipher object to do the decryption
	 */
	private Cipher initCipher() 
	{
		final int bsize = 16;
		Cipher cipher = null;

		try 
		{
			byte[] iv = new byte[bsize]; // 128 bit
			cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		} 
		catch (InvalidAlgorithmParameterException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		}
	    return cipher;	
	}

	/**
	 * handleHeaders() decrypts/decodes 64-encoded text, grabs the status line 
	 * and some headers, then wants the body
	 * @param inbuf
	 * @param offset
	 * @param nBytes
	 * @param isEOF
	 * @return the decoded headers, or an empty array while headers are incomplete
	 */
	private byte[] handleHeaders(byte[] inbuf, int offset, int nBytes, boolean isEOF) throws IOException
	{		    
	    byte[] ret = null;
		String httpText;
	    int startIndex, endIndex;

	    // decipher the buffer and scan for the empty line
	    startIndex = offset;
	    for (endIndex = startIndex + nBytes; startIndex != endIndex; )
	    {
	    	// headers can be byte at a time or chunked, so we must be on the look out
	    	// for double linefeed; it works no matter what.
	    	if (((byte) 0x0a == inbuf[startIndex]) && 
	    			((byte) 0x0a == lastHeaderByte))
	    	{	    		
    			try 
				{
    				// Decrypt and decode the headers
    				ret = initCipher().doFinal(
    						Base64.decode(headerBos.toByteArray(),Base64.DEFAULT));
    				httpText = new String (ret);
    				ret = (httpText +"\r\n").getBytes();
    				Scanner sc = new Scanner(httpText + "\r\n");
    				BasicLineParser lineParser = new BasicLineParser();

    				statusCode = BasicLineParser.parseStatusLine(sc.nextLine(), lineParser).
    						getStatusCode();
    				// check for errors
    				if (statusCode >=  400)
    				{
    					while (sc.hasNextLine())
    					{
    						String line = sc.nextLine();

    						if (line.length() == 0)
    						{
    							break;	// end of header for real
    						}
    						try 
    						{
    						    Header hdr = BasicLineParser.parseHeader(line, lineParser);
    						    String headerName = hdr.getName().toLowerCase(Locale.US);
    						    if (headerName.equals("content-type"))
    						    {
    						    	String headerVal = hdr.getValue();
        						    hasErrorContent = (null == headerVal) ? false :
        						    	headerVal.equals(RoverError.classMimeType);    							
    						    }
    						} 
    						catch (ParseException e) 
    						{
        			        	Log.e(TAG, "Invalid header: " + line);
    						}
    					}
    				}
    				sc.close();
    				
    				// start the body stream
    				bodyCos.write(inbuf, startIndex + 1, endIndex - (startIndex + 1));
    				if (isEOF) bodyCos.close();
				} 
    			catch (IllegalBlockSizeException e) 
    			{
					throw new IOException("Header decryption failed", e);
				} 
    			catch (BadPaddingException e) 
    			{
					throw new IOException("Header decryption failed", e);
				} 
    			catch (IOException e) 
    			{
					e.printStackTrace();
				}
    			//  done with headers
    			wantHeaders = false;
    			break;
	    	}
	    	else
	    	{
	    		// collect encoded header bytes
	    		headerBos.write(inbuf[startIndex]);
	    		lastHeaderByte = inbuf[startIndex];
	    		startIndex++;
	    		wantHeaders = true;
	    	}
	    }
	    	    
	    if (wantHeaders) ret = new byte[0];
	    
		return ret;
	}
	

	/**
	 * handleBody() decrypts the body data once the headers are done
	 * @param inbuf
	 * @param offset
	 * @param nBytes
	 * @param isEOF
	 * @return
	 */
	private byte[] handleBody(byte[] inbuf, int offset, int nBytes, boolean isEOF)
	{
		byte[] outbuf = null;
		String bodyIn;

		try 
		{
			if (nBytes > 0)
			{
				bodyCos.write(inbuf, offset, nBytes);
			}
			if (isEOF)
			{
				bodyCos.close();
			}
			
			outbuf = bodyBos.toByteArray();
			if (hasErrorContent)
			{			
				handleErrorBody(outbuf, isEOF);
			}
			bodyBos.reset();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		if (hasErrorContent)
		{
			bodyIn = new String(outbuf);
        	Log.e(TAG, "May be error content: " + bodyIn);
		}
		

	    return outbuf;
	}

	private void handleErrorBody(byte[] inbuf, boolean isEOF)
	{
		try 
		{
			errorBos.write(inbuf);
			if (isEOF)
			{
				errorBos.close();
				RoverError error = new RoverError(
					new ByteArrayInputStream(errorBos.toByteArray()));
				String code = error.getCode();
				if (null == code)
				{
					code = "";
				}
				if (code.equals("ssl_error"))
				{
					Catcher.postMessage(RoverLink.RL_NOTICE_SSL_ERROR, error.getMessage());
				}
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}	
	}
}
