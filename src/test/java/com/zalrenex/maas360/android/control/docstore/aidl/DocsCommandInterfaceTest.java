package com.zalrenex.maas360.android.control.docstore.aidl;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.DocsCommandInterface;

/**
 * A command the agent sends over the docs configuration binder (transaction 1: the command, then
 * its bundle) reaches handleCommand, and its result map comes back in the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DocsCommandInterfaceTest {

    @Test
    public void commandTransactionReachesHandlerAndRepliesWithItsResult() throws Exception {
        final String[] received = new String[2];
        DocsCommandInterface.Stub binder = new DocsCommandInterface.Stub() {
            @Override
            public Map<String, String> handleCommand(String command, Bundle bundle) {
                received[0] = command;
                received[1] = bundle.getString("docs.marker");
                return Collections.singletonMap("result_code", "success");
            }
        };

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.zalrenex.maas360.android.control.docstore.aidl.IDocsConfigurationService");
        data.writeString("heart_beat");
        data.writeInt(1);
        Bundle bundle = new Bundle();
        bundle.putString("docs.marker", "m-7");
        bundle.writeToParcel(data, 0);
        data.setDataPosition(0);

        binder.transact(1, data, reply, 0);

        assertEquals("heart_beat", received[0]);
        assertEquals("m-7", received[1]);
        reply.setDataPosition(0);
        reply.readException();
        Map<String, String> result = new HashMap<String, String>();
        reply.readMap(result, getClass().getClassLoader());
        assertEquals("success", result.get("result_code"));
        data.recycle();
        reply.recycle();
    }
}
