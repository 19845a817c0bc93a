package unnamed;

import android.content.ContentValues;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.Map;

public class DocsFileEntry2 extends FileUploadTask {
    public static final String TAG = "NG";

    public DocsFileEntry2(String id, DocsConstants.DocsSource source) {
        super(id, source);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public SdkHttpClient configureClient(String url, BaseHttpRequest request) {
        SdkHttpClient httpClient = new SdkHttpClient();
        try {
            SdkManager.getInstance().configure(httpClient, url);
            request.addHeader("MEG-GW", url);
        } catch (ConfigException e) {
            Logger3.warn(TAG, e);
        }
        return httpClient;
    }

    @Override public String getFullPath() {
        StringBuffer fullPath;
        if ("0".equals(fileInfo.getParentId())) {
            parentPath = "0";
            String rootPath = ChangeResolver.getRootPath(fileInfo.getRootParentId());
            fullPath = new StringBuffer(rootPath + fileInfo.getName());
        } else {
            parentPath = store.getServerId(Long.parseLong(fileInfo.getParentId()), fileInfo.getParentType());
            fullPath = new StringBuffer(parentPath + fileInfo.getName());
        }

        return fullPath.toString();
    }

    @Override public void updateValues(String serverId, ContentValues values) {
        values.put("_modifiedTime",
                   DocsUtils.roundUpToSecond(System.currentTimeMillis()));
        ((MegWfsStore) store).updateItem(serverId, ItemType.FILE,
                                         values);
    }

    public DocsFileEntry2() {}

}
