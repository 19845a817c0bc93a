/*
 * Declares read and write access to app configuration objects: docs, browser, PIM and kiosk
 * configurations, plus a first-party app context. Docs, browser and the first-party context each
 * have a getter and a setter. PIM and kiosk configurations can only be set through this interface,
 * and implementations decide where the values are kept.
 */
package unnamed;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360BrowserAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360FirstPartyAppContext;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360KioskAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360PIMAppConfig;

public interface AppConfigStore {

    public MaaS360DocsAppConfig getDocsAppConfig();
    public void setDocsAppConfig(MaaS360DocsAppConfig docsAppConfig);


    public MaaS360BrowserAppConfig getBrowserAppConfig();
    public void setBrowserAppConfig(MaaS360BrowserAppConfig browserAppConfig);

    public void setPIMAppConfig(MaaS360PIMAppConfig pimAppConfig);

    public MaaS360FirstPartyAppContext getFirstPartyAppContext();
    void setFirstPartyAppContext(MaaS360FirstPartyAppContext maaS360FirstPartyAppContext);
    void setKioskAppConfig(MaaS360KioskAppConfig maaS360KioskAppConfig);

}
