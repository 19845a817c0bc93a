/*
 * Service contract for calls that fetch user info, share lists from several document sources, and
 * document marker updates, each taking an Intent.
 */
package com.zalrenex.maas360.android.control.docstore.interfaces;

import android.content.Intent;

public interface IDocStoreWebservice extends IBaseService {
    void callWSGetUserInfo(Intent intent);

    void callWebServiceForCMISShares(Intent intent);

    void callDocWSGetShares(Intent intent);

    void callDocMarkerUpdateWS(Intent intent);

    void callWebServiceForWFSRootShares(Intent intent);

    void callWebServiceForSPShares(Intent intent);

    void callWebServiceForBoxNetShares(Intent intent);

    void callWebServiceForGoogleDriveShares(Intent intent);
}
