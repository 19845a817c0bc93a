package unnamed;

import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.webservices.sync.SynchronousMaaS360WebService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends a docs web service request at once through the manager's synchronous web service and
 * returns it with the answer parsed into it, or null while the web services can't be built (app
 * not activated). The HTTP method is the one the docs connections send each request with: POST
 * creates files and folders and public share links, or removes the links; PUT commits, updates
 * and moves items; DELETE removes a file item; everything else (folder views, shares, pre-signed
 * URLs, ...) is a GET.
 */
public class WebServiceExecutor implements ResourceClient {

    private static final Set<String> POST_REQUESTS = new HashSet<String>(
            Arrays.asList("CreateFile", "CreateFolder", "DocsPublicShare", "DeletePublicShare"));

    private static final Set<String> PUT_REQUESTS = new HashSet<String>(
            Arrays.asList("CommitFile", "UpdateFile", "UpdateFolder", "MoveFileItem"));

    private static final Set<String> DELETE_REQUESTS = new HashSet<String>(
            Arrays.asList("DeleteFileItem"));

    private final IWebservicesManager manager;

    public WebServiceExecutor(IWebservicesManager manager) {
        this.manager = manager;
    }

    public <T extends ModelBase> T execute(T request) {
        SynchronousMaaS360WebService webService = manager.getSynchronousWebService();
        if (webService == null || request == null) {
            return null;
        }
        String method = methodOf(request);
        if ("POST".equals(method)) {
            return webService.post(request);
        } else if ("PUT".equals(method)) {
            return webService.put(request);
        } else if ("DELETE".equals(method)) {
            return webService.delete(request);
        }
        return webService.get(request);
    }

    public <T extends ModelBase> T send(T request) {
        return execute(request);
    }

    public <T extends ModelBase> T getFolderView(T folderView) {
        return execute(folderView);
    }

    public <T extends ModelBase> T getPublicShare(T publicShare) {
        return execute(publicShare);
    }

    public <T extends ModelBase> T moveItem(T moveFileItem) {
        return execute(moveFileItem);
    }

    public <T extends ModelBase> T createFile(T createFile) {
        return execute(createFile);
    }

    @Override
    public <T extends ModelBase> T fetch(T request, ResourceListener listener) {
        return execute(request);
    }

    /**
     * The HTTP method for the request's class or the nearest of its superclasses named above.
     */
    static String methodOf(Object request) {
        for (Class<?> c = request.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getSimpleName();
            if (POST_REQUESTS.contains(name)) {
                return "POST";
            } else if (PUT_REQUESTS.contains(name)) {
                return "PUT";
            } else if (DELETE_REQUESTS.contains(name)) {
                return "DELETE";
            }
        }
        return "GET";
    }
}
