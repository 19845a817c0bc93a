package unnamed;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * Downloads an IBM Connections document's content: a CMIS content download whose session is the
 * share's IBM Connections session. The parameters keep the source, so a download rebuilt from its
 * row talks to the same source.
 */
public class DocsServiceClient extends CmisUrlConnection {

    public DocsServiceClient() {
        protocol = DocsConstants.DocsSource.IBM_CONNECTIONS;
    }

    public DocsServiceClient(String objectId, String repositoryId, DocsConstants.DocsSource protocol) {
        super(objectId, repositoryId, protocol);
    }

    @Override
    public void initWithParams(String url, String[] params) {
        super.initWithParams(url, params);
        protocol = params.length > 2 ? DocsConstants.DocsSource.valueOf(params[2])
                : DocsConstants.DocsSource.IBM_CONNECTIONS;
    }
}
