/*
 * Creates a new DefaultComponent for every request, each wrapping its own new JCIFSEngine; the
 * factory input is ignored.
 */
package unnamed;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.JCIFSEngine;

/**
 * Factory for creating {@link DefaultComponent} instances.
 *
 */
public class ComponentFactory implements ComponentInstanceFactory {

    @Override
    public ComponentInstance newInstance(FactoryInput factoryInput) {
        return new DefaultComponent(new JCIFSEngine());
    }

}
