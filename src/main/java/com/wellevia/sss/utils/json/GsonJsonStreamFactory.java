/*
 * Adapts Gson's streaming JsonReader and JsonWriter to the AwsJsonReader and AwsJsonWriter
 * contracts. The factory wraps each Reader or Writer it is given in a new adapter. Each adapter
 * holds one Gson stream and forwards calls to it, so callers must keep Gson's nesting order of
 * begin, name, value and end. The reader turns Gson token kinds into AwsJsonToken through one
 * static mapping.
 */
package com.wellevia.sss.utils.json;

import com.amazonaws.util.json.AwsJsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

final class GsonJsonStreamFactory implements JsonStreamFactory {

    @Override
    public AwsJsonWriter newWriter(Writer writer) {
        return new GsonJsonWriter(writer);
    }

    @Override
    public AwsJsonReader newReader(Reader reader) {
        return new GsonJsonReader(reader);
    }

    /**
     * Passes each call straight to a Gson JsonWriter built over the given Writer. Closing it also
     * closes that Writer, and Gson rejects the close with an IOException if an object is still
     * open.
     */
    private static final class GsonJsonWriter implements AwsJsonWriter {
        private final JsonWriter gsonWriter;

        public GsonJsonWriter(Writer writer) {
            this.gsonWriter = new JsonWriter(writer);
        }

        @Override
        public AwsJsonWriter beginObject() throws IOException {
            this.gsonWriter.beginObject();
            return this;
        }

        @Override
        public AwsJsonWriter endObject() throws IOException {
            this.gsonWriter.endObject();
            return this;
        }

        @Override
        public AwsJsonWriter writeValue(String value) throws IOException {
            this.gsonWriter.value(value);
            return this;
        }

        @Override
        public void close() throws IOException {
            this.gsonWriter.close();
        }

        @Override
        public AwsJsonWriter writeName(String name) throws IOException {
            this.gsonWriter.name(name);
            return this;
        }
    }

    /**
     * Holds a single Gson JsonReader over the given Reader, so every peek and next call reads from
     * one shared cursor position.
     */
    private static final class GsonJsonReader implements AwsJsonReader {
        private final JsonReader gsonReader;

        public GsonJsonReader(Reader reader) {
            this.gsonReader = new JsonReader(reader);
        }

        @Override
        public void beginObject() throws IOException {
            this.gsonReader.beginObject();
        }

        @Override
        public void endObject() throws IOException {
            this.gsonReader.endObject();
        }

        @Override
        public String nextValueAsString() throws IOException {
            // Peeks first so that a JSON null is consumed and returned as Java null and a boolean
            // becomes "true" or "false". Gson's nextString handles the remaining string and number
            // tokens, so a number 42 comes back as "42". A container start is rejected by
            // nextString, so isContainerStart lets callers send those to skipValue instead.
            JsonToken nextToken = this.gsonReader.peek();
            if (JsonToken.NULL.equals(nextToken)) {
                this.gsonReader.nextNull();
                return null;
            } else if (JsonToken.BOOLEAN.equals(nextToken)) {
                return this.gsonReader.nextBoolean() ? "true" : "false";
            } else {
                return this.gsonReader.nextString();
            }
        }

        @Override
        public void close() throws IOException {
            this.gsonReader.close();
        }

        @Override
        public void skipValue() throws IOException {
            this.gsonReader.skipValue();
        }

        @Override
        public boolean isContainerStart() throws IOException {
            final JsonToken nextToken = this.gsonReader.peek();
            return JsonToken.BEGIN_ARRAY.equals(nextToken) ||
                    JsonToken.BEGIN_OBJECT.equals(nextToken);
        }

        @Override
        public String nextName() throws IOException {
            return this.gsonReader.nextName();
        }

        @Override
        public AwsJsonToken peekToken() throws IOException {
            // Gson's peek can raise EOFException when input ends before a token can be read. That
            // case is reported as null, the same result as the end of the document.
            try {
                return toAwsJsonToken(this.gsonReader.peek());
            } catch (EOFException EOFE) {
                return null;
            }
        }

        @Override
        public boolean hasNext() throws IOException {
            return this.gsonReader.hasNext();
        }
    }

    /**
     * END_DOCUMENT and a null input both map to null, so a null from peekToken means there are no
     * more tokens. Any Gson constant not listed here becomes UNKNOWN rather than failing.
     */
    private static AwsJsonToken toAwsJsonToken(JsonToken jsonToken) {
        if (jsonToken == null) {
            return null;
        }
        switch (jsonToken) {
            case BEGIN_OBJECT:
                return AwsJsonToken.BEGIN_OBJECT;
            case END_OBJECT:
                return AwsJsonToken.END_OBJECT;
            case BEGIN_ARRAY:
                return AwsJsonToken.BEGIN_ARRAY;
            case END_ARRAY:
                return AwsJsonToken.END_ARRAY;
            case NAME:
                return AwsJsonToken.FIELD_NAME;
            case BOOLEAN:
                return AwsJsonToken.VALUE_BOOLEAN;
            case NUMBER:
                return AwsJsonToken.VALUE_NUMBER;
            case NULL:
                return AwsJsonToken.VALUE_NULL;
            case STRING:
                return AwsJsonToken.VALUE_STRING;
            case END_DOCUMENT:
                return null;
            default:
                return AwsJsonToken.UNKNOWN;
        }
    }
}
