package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringMaps {

    /**
     * Parses the JSON body (the message) of an http response into a map.
     *
     * @param httpResponseInformationArg - http response information
     * @return HashMap containing the http response information
     * @throws JSONException - if the response cannot be consumed.
     */
    public static Map<String, String> parseResponseBody(final HttpResponseInfo httpResponseInformationArg) throws JSONException {
        // A null response or empty message yields an empty map rather than an error.
        Map<String, String> responseBody = new HashMap<String, String>();
        if (httpResponseInformationArg != null && !TextUtils.isEmpty(httpResponseInformationArg.getMessage())) {
            final JSONObject jsonObj = new JSONObject(httpResponseInformationArg.getMessage());
            final Iterator<?> keys = jsonObj.keys();

            while (keys.hasNext()) {
                // JSONObject keys are strings, so the cast holds. Invalid JSON throws
                // JSONException from the constructor.
                final String key = (String) keys.next();
                responseBody.put(key, jsonObj.getString(key));
            }
        }
        return responseBody;
    }

    /**
     * Parses a JSON object string into a HashMap.
     */
    public static HashMap<String, String> parseJsonMap(String jsonMapParamsArg) throws JSONException {
        final HashMap<String, String> outMap = new HashMap<String, String>();
        // Blank input gives an empty map.
        if (!StringUtilities.isBlank(jsonMapParamsArg)) {
            final JSONObject jsonObj = new JSONObject(jsonMapParamsArg);
            final Iterator<?> keys = jsonObj.keys();

            while (keys.hasNext()) {
                final String key = (String) keys.next();
                outMap.put(key, jsonObj.getString(key));
            }
        }
        return outMap;
    }

    /**
     * Takes in a query as follows key1=value1&key2=value2&key3=value3 and adds the parsed values to a map.
     *
     * @param query string to be parsed
     */
    public static HashMap<String, String> parseQuery(final String query) {
        // Pairs with no '=' map to an empty value. See parseDelimited for the rules.
        return parseDelimited(query, "&");
    }

    /**
     * Generic delimited parser.
     *
     * @param delimited string to be parsed
     * @param delimitedToken string to split delimited
     * @return parsed map.
     */
    public static HashMap<String, String> parseDelimited(final String delimited, final String delimitedToken) {
        final HashMap<String, String> outMap = new HashMap<String, String>();
        if (!StringUtilities.isBlank(delimited)) {
            // StringTokenizer treats every character of delimitedToken as a separator and skips
            // empty tokens. "a&&b" gives the two tokens "a" and "b".
            final StringTokenizer st = new StringTokenizer(delimited, delimitedToken);
            while (st.hasMoreTokens()) {
                String key = null;
                String value = null;
                // Trailing empty parts are dropped by split. "a=" yields ["a"] and an empty value,
                // while "a=b=c" has three parts and is skipped. For example, "a=1&b&=2&c=x=y"
                // gives {a=1, b=}.
                final String[] pair = st.nextToken().split("=");
                if (pair.length == 2) {
                    try {
                        key = StringUtilities.urlDecode(pair[0].trim());
                        value = StringUtilities.urlDecode(pair[1].trim());
                    } catch (final UnsupportedEncodingException e) {
                        Logger.e("HashMapExtensions", ADALError.ENCODING_IS_NOT_SUPPORTED.getDescription(), e.getMessage(), null);
                        // A pair that fails to decode is logged and skipped, and parsing
                        // continues.
                        continue;
                    }

                } else if (pair.length == 1) {
                    try {
                        key = StringUtilities.urlDecode(pair[0].trim());
                        value = "";
                    } catch (final UnsupportedEncodingException e) {
                        Logger.e("HashMapExtensions", ADALError.ENCODING_IS_NOT_SUPPORTED.getDescription(), e.getMessage(), null);
                        continue;
                    }
                }
                // Blank keys are dropped, and a repeated key keeps its last value.
                if (!StringUtilities.isBlank(key)) {
                    outMap.put(key, value);
                }
            }
        }
        return outMap;
    }
}
