package com.zalrenex.maas360.android.webservices.resources.v10.docs;

/**
 * The properties of a WebDAV item the docs use: whether it is read-only and whether it is a
 * collection (folder), each 1 or 0.
 */
public class WebdavProp {

    int isreadonly;

    int iscollection;

    public int getIsreadonly() {
        return isreadonly;
    }

    public void setIsreadonly(int isreadonly) {
        this.isreadonly = isreadonly;
    }

    public int iscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }
}
