package com.zalrenex.maas360.android.control.docstore.notifier;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * Interface to be implemented by all the listeners who should listen
 * for data changes from same or different source examples: Folder 
 * data change or move doc event where source is different but destination 
 * is the folder for which view is opened
 * 
 *
 */
public interface IDocsUINotifier {
    /**
     * Method invoked by the notifier class to notify a data change
     * @param source
     */
    public void notifyListener(DocsConstants.Source source);
}
