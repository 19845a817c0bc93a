/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.restclientv2;

import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.exceptions.BoxRestException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Sends one HTTP request to Box and returns the body of a 2xx answer; any other status is a BoxServerException. */
public class BoxRestClient {
    private static final int TIMEOUT_MS = 30000;

    public static HttpURLConnection open(String method, String url, String accessToken) throws BoxRestException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (accessToken != null) {
                conn.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            return conn;
        } catch (IOException e) {
            throw new BoxRestException(e, "Can't open " + url);
        }
    }

    public static String send(String method, String url, String accessToken, String contentType, byte[] body)
            throws BoxRestException, BoxServerException {
        HttpURLConnection conn = open(method, url, accessToken);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            return readAnswer(conn);
        } catch (IOException e) {
            throw new BoxRestException(e, method + " " + url + " failed");
        } finally {
            conn.disconnect();
        }
    }

    /** The body of a 2xx answer, else a BoxServerException with Box's error message. */
    public static String readAnswer(HttpURLConnection conn) throws IOException, BoxServerException {
        int status = conn.getResponseCode();
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String text = "";
        if (in != null) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
        if (status < 200 || status > 299) {
            String message = conn.getResponseMessage();
            try {
                Map<?, ?> err = new Gson().fromJson(text, Map.class);
                if (err != null && err.get("message") != null) {
                    message = err.get("message").toString();
                }
            } catch (JsonParseException e) {
                // the answer is no JSON: keep the HTTP reason
            }
            throw new BoxServerException(message, status, text);
        }
        return text;
    }
}
