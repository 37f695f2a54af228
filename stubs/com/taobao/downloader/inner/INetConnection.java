/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). The HTTP connection a download uses; the queue makes one per attempt from the class
 * configured in QueueConfig.
 */
package com.taobao.downloader.inner;

import java.io.IOException;

public interface INetConnection {
    void openConnection(String method, String url, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException;

    void addRequestProperty(String key, String value);

    void setBody(String contentType, byte[] buffer) throws IOException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    String getHeaderField(String name);

    /**
     * Reads the response body; -1 at its end.
     */
    int read(byte[] buffer) throws IOException;

    void disconnect();
}
