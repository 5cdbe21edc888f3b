/*
 * Wraps an HTTP response so that getBytesContent passes the body through ResponseDecoder.decode,
 * and returns null after printing the stack trace when decoding throws DecodeException.
 */
package com.qq.e.comm.net.rr;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class S2SSResponse extends AbstractResponse {

	public S2SSResponse(HttpResponse httpResponse, HttpUriRequest httpRequest) {
		super(httpResponse, httpRequest);
	}

	@Override
	public byte[] getBytesContent() throws IOException {
		try {
			return ResponseDecoder.decode(super.getBytesContent());
		} catch (ResponseDecoder.DecodeException e) {
			e.printStackTrace();
		}
		return null;
	}

}
