package com.qq.e.comm.net.rr;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** Small replacement for the GDT SDK's AbstractResponse: an HTTP response whose body is read as bytes. */
public class AbstractResponse {
    private final HttpResponse response;

    public AbstractResponse(HttpResponse response, HttpUriRequest request) {
        this.response = response;
    }

    /** The body's bytes, or null when the response has no body. */
    public byte[] getBytesContent() throws IOException {
        HttpEntity entity = response.getEntity();
        return entity == null ? null : EntityUtils.toByteArray(entity);
    }
}
