/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.filetransfer;

import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.dao.BoxCollection;
import com.box.boxjavalibv2.dao.BoxFile;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.resourcemanagers.BoxFilesManagerImpl;
import com.box.restclientv2.BoxRestClient;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxFileUploadRequestObject;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart upload to BoxConfig.getUploadUrl(): files/content for a new file, files/{id}/content for a
 * new version. Progress goes to the request's listener; a cancelled request ends in InterruptedException.
 */
public class BoxFileUpload {
    private final BoxConfig config;

    public BoxFileUpload(BoxConfig config) {
        this.config = config;
    }

    public BoxFile execute(BoxFilesManagerImpl manager, BoxFileUploadRequestObject request) throws BoxRestException,
            BoxServerException, AuthFatalFailureException, BoxJSONException, InterruptedException {
        return upload("/files/content", manager, request);
    }

    public BoxFile execute(String fileId, BoxFilesManagerImpl manager, BoxFileUploadRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException, BoxJSONException,
            InterruptedException {
        return upload("/files/" + fileId + "/content", manager, request);
    }

    private BoxFile upload(String path, BoxFilesManagerImpl manager, BoxFileUploadRequestObject request)
            throws BoxRestException, BoxServerException, AuthFatalFailureException, BoxJSONException,
            InterruptedException {
        String url = BoxConfig.getUploadUrl() + path + request.getRequestExtras().toQueryString();
        String boundary = "----box" + Long.toHexString(System.nanoTime());
        Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        attributes.put("name", request.getFileName());
        attributes.put("parent", Collections.singletonMap("id", request.getParentId()));
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"attributes\"\r\n\r\n"
                + new Gson().toJson(attributes) + "\r\n--" + boundary
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + request.getFileName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        HttpURLConnection conn = BoxRestClient.open("POST", url, manager.getClient().getAccessToken());
        String answer;
        try {
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(64 * 1024);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            InputStream in = request.getContent();
            byte[] buf = new byte[16 * 1024];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                if (request.isCancelled()) {
                    throw new InterruptedException("Upload cancelled");
                }
                out.write(buf, 0, n);
                sent += n;
                if (request.getListener() != null) {
                    request.getListener().onProgress(sent);
                }
            }
            in.close();
            out.write(tail.getBytes(StandardCharsets.UTF_8));
            out.close();
            answer = BoxRestClient.readAnswer(conn);
        } catch (IOException e) {
            throw new BoxRestException(e, "Upload to " + url + " failed");
        } finally {
            conn.disconnect();
        }
        BoxCollection files = manager.getClient().getJSONParser().parseIntoBoxObject(answer, BoxCollection.class);
        List<BoxTypedObject> entries = files.getEntries();
        if (entries.isEmpty() || !(entries.get(0) instanceof BoxFile)) {
            throw new BoxJSONException("Upload answer holds no file", null);
        }
        return (BoxFile) entries.get(0);
    }
}
