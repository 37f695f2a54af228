/*
 * Declares a streaming writer for JSON objects with string names and values; the write methods
 * return the writer for chaining.
 */
package com.wellevia.sss.utils.json;

import java.io.IOException;

public interface AwsJsonWriter {

    AwsJsonWriter beginObject() throws IOException;
    AwsJsonWriter endObject() throws IOException;
    AwsJsonWriter writeValue(String value) throws IOException;
    AwsJsonWriter writeName(String name) throws IOException;
    void close() throws IOException;
}
