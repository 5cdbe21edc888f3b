package com.qq.e.comm.net.rr;

import android.util.Base64;

/** Small replacement for the GDT SDK's ResponseDecoder: server-to-server bodies come Base64-encoded. */
public class ResponseDecoder {
    public static byte[] decode(byte[] body) throws DecodeException {
        if (body == null) throw new DecodeException("empty body");
        try {
            return Base64.decode(body, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodeException(e.getMessage());
        }
    }

    public static class DecodeException extends Exception {
        public DecodeException(String message) {
            super(message);
        }
    }
}
