package unnamed;

import android.net.Uri;
import android.util.Base64;

import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This is a collection of commonly used String methods
 */
public final class StringUtilities {

	public static final String logTag = "Z50";

	/**
	 *  Hash a string using SHA256 MessageDigest
	 *  Equivalent to: openssl dgst -binary -sha256 | openssl base64
	 */
	public static String hashSha256(String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Null or blank input is returned as is, not hashed, so null gives null and "  " gives "
		// ".
		String hashString = message;
		if (!isBlank(message)) {
			final MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
			// A SHA-256 digest is 32 bytes, which Base64 without line wrapping turns into a
			// 44-character string.
			final byte[] hashBytes = messageDigest.digest(message.getBytes("UTF_8"));
			
			// Encode the hash bytes using Base64 algorithm with no line breaks.
			hashString = new String(Base64.encode(hashBytes, Base64.NO_WRAP), "UTF_8");
		}
		return hashString;
	}
	
	/**
	 * Encodes input data (bytes) into Base64 URL string
	 */
	public static String base64Encode(final byte[] input) throws UnsupportedEncodingException {
		// Encode with URL_SAFE flag for Base64 URL encoding.
		return new String(Base64.encode(input, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), "UTF_8");
	}
	
	/**
	 * Split a String into a list of Strings given a delimiter
	 * @param delimiters
	 *		All delimiters characters which should be used to split given String. Note that those are not strings
	 */
	public static List<String> splitTokens(final String inputString, final String delimiters) {
		final List<String> list = new ArrayList<String>();
		// Each character of delimiters splits on its own, and adjacent delimiters never yield
		// empty tokens. A null inputString throws.
		final StringTokenizer stringTokenizer = new StringTokenizer(inputString, delimiters);
		while (stringTokenizer.hasMoreTokens()) {
			final String token = stringTokenizer.nextToken();
			// Whitespace-only tokens are dropped, but the others are not trimmed. Splitting "a,
			// ,b" on "," gives "a" and "b", while "a, b" gives "a" and " b".
			if(!StringUtilities.isBlank(token)){
				list.add(token);
			}
		}
		return list;
	}
	
	/**
	 * Create a URL from String input, returns null if there is parsing error.
	 */
    public static URL toUrl(final String urlString) {
		URL url = null;
		try {
			url = new URL(urlString);
		} catch (final MalformedURLException urlExp) {
			Logger.e(logTag + ":getUrl", ADALError.DEVELOPER_AUTHORITY_IS_NOT_VALID_URL.getDescription(), urlExp.getMessage(), ADALError.DEVELOPER_AUTHORITY_IS_NOT_VALID_URL, urlExp);
		}
		return url;
	}
    
    /**
	 * Parse the parameters of a URI, taken from its fragment or else from its encoded query.
	 * @param urlString
     * @return HashMap<String, String> map : Query param key, value
	 */
    public static HashMap<String, String> parseUriParams(String urlString) {
    	final Uri returnUri = Uri.parse(urlString);
    	
    	/* Try parsing the fragment first, then the query */
    	HashMap<String, String> urlparamsMap = StringMaps.parseQuery(returnUri.getFragment());
    	
    	if (urlparamsMap == null || urlparamsMap.isEmpty()) {
    		// The parameters may be part of the encoded query string instead
    		urlparamsMap = StringMaps.parseQuery(returnUri.getEncodedQuery());
    	}
    	return urlparamsMap;
	}
    
    // If the input string starts with a known command word, they must be followed by space and the argument
    public static boolean startsWithToken(String s, String firstToken) {
        // The token must be followed by whitespace and more than two further characters. For "cd",
        // "cd ab" (length 5) passes and "cd a" (length 4) does not.
        return s.startsWith(firstToken)
            && s.length() > (firstToken.length()) + 2
            && Character.isWhitespace(s.charAt(firstToken.length()));
    }
    
    /**
     * Check for a null, or a 0-length string, or a string with only whitespace characters
     */
    public static boolean isBlank(String s) {
    	// trim() removes only characters up to U+0020, so a string of non-breaking spaces is not
    	// blank.
    	return s == null  ||  s.trim().length() == 0;
    }
    
    /**
     * Utility function to strip quotes from the string
     * Returns null if input String is null or blank
     */
    public static String stripQuotes(String source) {
    	/* If the string is either null or blank just return null, else strip the quotes */
    	if(isBlank(source) == false) {
    		// Every double quote is removed, not just leading and trailing ones, so a"b"c becomes
    		// abc.
    		return source.replace("\"", "");
    	} else {
    		return null;
    	}
    }
    
    /**
     * Split the input string at occurrences of the split character, but ignore split characters inside quotes.
     */
    public static ArrayList<String> splitOutsideQuotes(String input, char split) {
            ArrayList<String> res = new ArrayList<>();
            // Each double quote toggles this flag, and the quotes stay in the pieces. An
            // unbalanced quote keeps the rest of the input as one piece. Splitting a,"b,c",d on
            // ',' gives a, "b,c" and d.
            boolean aroundQuotes = false;
            int index = 0;
            
            for (int i = 0; i < input.length(); i++) {
                if (input.charAt(i) == split && !aroundQuotes) {
                	// Copy only non-blank substring to the list
                	String subString = input.substring(index, i);
                	// Blank pieces, such as those between adjacent split characters, are skipped.
                	// Kept pieces are not trimmed.
                	if(StringUtilities.isBlank(subString.trim()) == false) {
                		res.add(subString);
                	}
                	
                	// Continue with the next index after split to process the remaining string
                    index = i+1;
                    
                } else if (input.charAt(i) == '\"') {
                    aroundQuotes = !aroundQuotes;
                }
            }
            
            // add the remaining substring
            String finalSubString = input.substring(index);
        	if(StringUtilities.isBlank(finalSubString.trim()) == false) {
        		res.add(finalSubString);
        	}
        	
            return res;
    }
    
	/** 
	 * Decodes the passed URL-encoded String.
	 * @param source the String to decode
	 * @return the decoded String
	 */
    public static String urlDecode(String source) throws UnsupportedEncodingException {
        // This is form decoding: '+' becomes a space, and a malformed % escape throws
        // IllegalArgumentException.
        return URLDecoder.decode(source, "UTF_8");
    }
	
	
	/** 
	 * URL-encodes the passed String.
	 * @param source the String to encode
	 * @return the encoded String
	 */
	public static String urlEncode(String source) throws UnsupportedEncodingException {
		// This is form encoding: a space becomes '+', not %20.
		return URLEncoder.encode(source, "UTF_8");
	}

}
