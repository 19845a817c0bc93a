/*
 * Groups a list item's file entries and folder entries, each wrapped in its own holder that
 * carries a results list.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

public class O365AzureSPListItemInternal {
    private O365AzureSPListFiles Files;
    private O365AzureSPListFolders Folders;

    public O365AzureSPListFiles getFiles() {
        return Files;
    }

    public O365AzureSPListFolders getFolders() {
        return Folders;
    }

    /**
     * Either holder stays null until its setter runs.
     */
    public void setFiles(O365AzureSPListFiles files) {
        Files = files;
    }

    public void setFolders(O365AzureSPListFolders folders) {
        Folders = folders;
    }
}
