/*
 * Declares a pull-style JSON reading contract that reports tokens as AWS SDK AwsJsonToken values,
 * so callers can walk objects field by field and skip values.
 */
package com.wellevia.sss.utils.json;

import com.amazonaws.util.json.AwsJsonToken;

import java.io.IOException;

public interface AwsJsonReader {
    void beginObject() throws IOException;

    void endObject() throws IOException;

    String nextValueAsString() throws IOException;

    void close() throws IOException;

    void skipValue() throws IOException;

    boolean isContainerStart() throws IOException;

    String nextName() throws IOException;

    AwsJsonToken peekToken() throws IOException;

    boolean hasNext() throws IOException;
}
