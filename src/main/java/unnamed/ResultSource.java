/*
 * CMIS repository info that also yields a Session, typed as whatever subtype the caller expects.
 */
package unnamed;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.data.RepositoryInfo;

public interface ResultSource extends RepositoryInfo {

    public abstract <T extends Session> T getResult();

}
