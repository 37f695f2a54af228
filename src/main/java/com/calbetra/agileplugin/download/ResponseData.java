/*
 * Pairs a response body stream with the length the server reported for it.
 */
package com.calbetra.agileplugin.download;

import java.io.IOException;
import java.io.InputStream;

public class ResponseData {
	private final InputStream inputStream;
	private final int length;

	public ResponseData(InputStream inputStream, int length) {
		this.inputStream = inputStream;
		this.length = length;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Closes the stream if there is one; an IOException is printed, not thrown, so this can be
	 * called from cleanup code.
	 */
	public void release() {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
