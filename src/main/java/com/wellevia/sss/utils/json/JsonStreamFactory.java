/*
 * Creates paired JSON readers and writers over character streams.
 */
package com.wellevia.sss.utils.json;

import java.io.Reader;
import java.io.Writer;

public interface JsonStreamFactory {

    AwsJsonWriter newWriter(Writer writer);
    AwsJsonReader newReader(Reader reader);
}
