package com.zalrenex.maas360.android.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.CommitFile;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;

import org.apache.http.ProtocolVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A refused request is not successful, and the server's error codes reach the resource's errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorAnswerTest {

    @Test
    public void conflictCarriesErrorCodes() throws Exception {
        CommitFile commit = new CommitFile();
        BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 409, "Conflict");
        response.setEntity(new StringEntity("{\"errors\":{\"fileName\":\"DUPLICATE_FILE_NAME\"}}"));

        commit.parseResponse(response);

        assertFalse(commit.isRequestSuccessful());
        assertEquals(409, commit.getHttpStatusCode());
        Error error = (Error) commit.getErrorResource();
        assertEquals("fileName", error.getErrors().getEntryList().get(0).getKey());
        assertEquals("DUPLICATE_FILE_NAME", error.getErrors().getEntryList().get(0).getValue());
    }
}
