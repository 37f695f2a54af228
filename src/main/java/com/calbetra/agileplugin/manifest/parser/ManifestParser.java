/*
 * Decodes a compiled binary XML document in one pass and replays it through the XmlResourceParser
 * interface. parse() reads the whole stream into a little-endian buffer and walks its chunks. It
 * resolves string indices against the most recent string pool and records a flat list of events
 * framed by START_DOCUMENT and END_DOCUMENT. Every accessor reads the event under mIndex, so that
 * list and cursor are the only state the methods share, and next() only moves the cursor forward.
 * parse() or setInput(InputStream, String) has to run first, and close() empties the list again.
 */
package com.calbetra.agileplugin.manifest.parser;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull parser over a compiled (binary) AndroidManifest.xml read straight from a plugin APK. The
 * whole document is decoded by parse(); next() then walks its start tags, end tags and text.
 */
public class ManifestParser implements XmlResourceParser {
    /**
     * Chunk type codes, read from the first 16 bits of each chunk header; chunks of any other type
     * are stepped over by their declared size.
     */
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_TAG = 0x0102;
    private static final int CHUNK_END_TAG = 0x0103;
    private static final int CHUNK_TEXT = 0x0104;
    /**
     * Value types of an attribute's typed value; format() and the typed getters compare against
     * these, and any other type falls through to the plain data word.
     */
    private static final int TYPE_REFERENCE = 0x01;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_BOOLEAN = 0x12;

    /**
     * One decoded attribute: value holds the pool string when there is one, else a text form of
     * the typed value, while type and data keep the typed value for the typed getters.
     */
    private static final class Attr {
        String ns;
        String name;
        String value;
        int type;
        int data;
    }

    /**
     * One recorded event; a start tag and its matching end tag carry the same depth, text takes
     * the depth of its enclosing element, and only START_TAG events fill attrs.
     */
    private static final class Event {
        int type;
        int depth;
        int line;
        String ns;
        String name;
        String text;
        List<Attr> attrs = new ArrayList<>();
    }

    /**
     * Filled by parse() and cleared by close(); an index of -1 means there is no current event, so
     * the accessors fall back to their null or default answers.
     */
    private final List<Event> mEvents = new ArrayList<>();
    private int mIndex = -1;

    /**
     * Reads the stream to its end and rebuilds the event list from scratch, discarding any earlier
     * document; a null stream raises IOException before anything is cleared.
     */
    public void parse(InputStream input) throws IOException {
        if (input == null) {
            throw new IOException("no manifest");
        }
        // Chunk offsets are positions within the whole document, so all bytes are gathered first
        // to allow random access.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = input.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The absolute get calls used below never move the buffer's position; only pos tracks
        // progress.
        ByteBuffer buf = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        mEvents.clear();
        mIndex = -1;
        Event start = new Event();
        start.type = START_DOCUMENT;
        mEvents.add(start);
        String[] strings = new String[0];
        int depth = 0;
        // The outer header's own size sits at offset 2, so starting there skips that header and
        // lands on the first inner chunk, e.g. a header size of 8 gives pos 8.
        int pos = buf.getShort(2) & 0xffff; // past the XML chunk header
        // Eight bytes are needed to read a chunk's type, header size and total size.
        while (pos + 8 <= buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            // A size of zero or less would leave pos where it is or move it back, so decoding
            // stops at such a chunk.
            if (size <= 0) {
                break;
            }
            // A later pool replaces an earlier one; before any pool is seen, strings is empty and
            // every index resolves to null.
            if (type == CHUNK_STRING_POOL) {
                strings = readStringPool(buf, pos);
            } else if (type == CHUNK_START_TAG || type == CHUNK_END_TAG || type == CHUNK_TEXT) {
                Event event = new Event();
                // Tag and text chunks keep their source line number at offset 8 of the header.
                event.line = buf.getInt(pos + 8);
                // The body is found through the chunk's declared header size rather than a fixed
                // length.
                int body = pos + headerSize;
                if (type == CHUNK_TEXT) {
                    event.type = TEXT;
                    event.depth = depth;
                    event.text = string(strings, buf.getInt(body));
                } else if (type == CHUNK_START_TAG) {
                    event.type = START_TAG;
                    // Pre-increment gives the root element depth 1.
                    event.depth = ++depth;
                    event.ns = string(strings, buf.getInt(body));
                    event.name = string(strings, buf.getInt(body + 4));
                    // attrStart is relative to the body and attrSize is the stride, e.g. attrStart
                    // 20 and attrSize 20 put attribute 2 at body + 60.
                    int attrStart = buf.getShort(body + 8) & 0xffff;
                    int attrSize = buf.getShort(body + 10) & 0xffff;
                    int attrCount = buf.getShort(body + 12) & 0xffff;
                    for (int i = 0; i < attrCount; i++) {
                        int a = body + attrStart + i * attrSize;
                        Attr attr = new Attr();
                        attr.ns = string(strings, buf.getInt(a));
                        attr.name = string(strings, buf.getInt(a + 4));
                        // The raw-string index at a+8 gives null when it is out of range, as -1
                        // is.
                        String raw = string(strings, buf.getInt(a + 8));
                        // The typed value starts at a+12 with a 16-bit size and a reserved byte,
                        // so the type byte sits at a+15 and the 32-bit data at a+16.
                        attr.type = buf.get(a + 15) & 0xff;
                        attr.data = buf.getInt(a + 16);
                        // A raw string wins; otherwise the typed value is rendered, e.g. type 0x12
                        // with data 1 becomes "true".
                        attr.value = raw != null ? raw : format(attr.type, attr.data, strings);
                        event.attrs.add(attr);
                    }
                } else {
                    event.type = END_TAG;
                    // Post-decrement keeps the end tag at its start tag's depth, then lowers depth
                    // for the siblings that follow.
                    event.depth = depth--;
                    event.ns = string(strings, buf.getInt(body));
                    event.name = string(strings, buf.getInt(body + 4));
                }
                mEvents.add(event);
            }
            // Every chunk, known or not, is passed over by its declared size.
            pos += size;
        }
        Event end = new Event();
        end.type = END_DOCUMENT;
        mEvents.add(end);
        // The cursor rests on START_DOCUMENT, so the first next() returns the first recorded
        // event.
        mIndex = 0;
    }

    /**
     * Count sits at +8, the flags at +16 with 0x100 marking UTF-8, the string data offset at +20,
     * and the offset table right after the chunk header.
     */
    private static String[] readStringPool(ByteBuffer buf, int pos) {
        int count = buf.getInt(pos + 8);
        boolean utf8 = (buf.getInt(pos + 16) & 0x100) != 0;
        int stringsStart = pos + buf.getInt(pos + 20);
        int offsets = pos + (buf.getShort(pos + 2) & 0xffff);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = stringsStart + buf.getInt(offsets + i * 4);
            if (utf8) {
                // A UTF-8 entry begins with its length in UTF-16 units, one byte or two when the
                // high bit is set, which is skipped here; the byte length follows.
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1; // length in UTF-16 units
                int n = buf.get(p) & 0xff;
                if ((n & 0x80) != 0) {
                    // Two-byte form: the low 7 bits of the first byte are the high byte, e.g. 0x81
                    // 0x2C gives 300.
                    n = ((n & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p++;
                }
                // Steps past the last length byte so p points at the first data byte.
                p++;
                byte[] bytes = new byte[n];
                for (int j = 0; j < n; j++) {
                    bytes[j] = buf.get(p + j);
                }
                strings[i] = new String(bytes, StandardCharsets.UTF_8);
            } else {
                // UTF-16 entries start with a 16-bit unit count, and a set high bit spreads the
                // count over two units, e.g. 0x8001 0x0000 gives 65536.
                int n = buf.getShort(p) & 0xffff;
                if ((n & 0x8000) != 0) {
                    n = ((n & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                p += 2;
                char[] chars = new char[n];
                for (int j = 0; j < n; j++) {
                    // getChar follows the buffer's little-endian order; exactly n units are read,
                    // so no terminator is needed.
                    chars[j] = buf.getChar(p + j * 2);
                }
                strings[i] = new String(chars);
            }
        }
        return strings;
    }

    /**
     * Any index outside the pool, including -1, yields null instead of throwing.
     */
    private static String string(String[] strings, int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    /**
     * Text form of a typed value that has no raw string: references as "@" plus the decimal id,
     * hex integers as "0x" plus hex digits, and other types as decimal.
     */
    private static String format(int type, int data, String[] strings) {
        switch (type) {
            case TYPE_STRING:
                return string(strings, data);
            case TYPE_REFERENCE:
                return "@" + data;
            case TYPE_BOOLEAN:
                return data != 0 ? "true" : "false";
            case TYPE_INT_HEX:
                return "0x" + Integer.toHexString(data);
            default:
                return String.valueOf(data);
        }
    }

    /**
     * Null while the cursor sits outside the list, that is, before parse() or after close().
     */
    private Event current() {
        return mIndex >= 0 && mIndex < mEvents.size() ? mEvents.get(mIndex) : null;
    }

    /**
     * Throws on a bad index or when there is no current event; non-start events have empty attrs,
     * so any index throws on them.
     */
    private Attr attr(int index) {
        Event e = current();
        if (e == null || index < 0 || index >= e.attrs.size()) {
            throw new IndexOutOfBoundsException("attribute " + index);
        }
        return e.attrs.get(index);
    }

    /**
     * Returns the first attribute with that name; a null namespace matches any namespace, while
     * name itself must not be null.
     */
    private Attr find(String namespace, String name) {
        Event e = current();
        if (e != null) {
            for (Attr a : e.attrs) {
                if (name.equals(a.name) && (namespace == null || namespace.equals(a.ns))) {
                    return a;
                }
            }
        }
        return null;
    }

    @Override
    public int next() throws XmlPullParserException {
        // An empty list means parse() has not run or close() has cleared it.
        if (mEvents.isEmpty()) {
            throw new XmlPullParserException("parse() was not called");
        }
        // The cursor stops at the last event, so calls past the end keep returning END_DOCUMENT.
        if (mIndex < mEvents.size() - 1) {
            mIndex++;
        }
        return current().type;
    }

    @Override
    public int nextToken() throws XmlPullParserException {
        // Only tags and text are recorded, so the token stream is the event stream.
        return next();
    }

    @Override
    public int nextTag() throws XmlPullParserException {
        int type = next();
        // Whitespace-only text is skipped; any other non-tag event throws.
        while (type == TEXT && isWhitespace()) {
            type = next();
        }
        if (type != START_TAG && type != END_TAG) {
            throw new XmlPullParserException("expected a tag at " + getPositionDescription());
        }
        return type;
    }

    @Override
    public String nextText() throws XmlPullParserException {
        // Moves one event on; text is returned and the cursor moves once more, while any other
        // event gives "" with the cursor left on it.
        int type = next();
        if (type == TEXT) {
            String text = getText();
            next();
            return text;
        }
        return "";
    }

    @Override
    public void require(int type, String namespace, String name) throws XmlPullParserException {
        // A null namespace or name matches anything.
        if (type != getEventType() || (namespace != null && !namespace.equals(getNamespace()))
                || (name != null && !name.equals(getName()))) {
            throw new XmlPullParserException("expected " + TYPES[type] + " " + name + " at " + getPositionDescription());
        }
    }

    @Override
    public int getEventType() {
        Event e = current();
        // With no current event this reports START_DOCUMENT.
        return e == null ? START_DOCUMENT : e.type;
    }

    @Override
    public int getDepth() {
        Event e = current();
        return e == null ? 0 : e.depth;
    }

    @Override
    public String getName() {
        Event e = current();
        return e == null ? null : e.name;
    }

    @Override
    public String getNamespace() {
        Event e = current();
        // An absent namespace is reported as the empty string, not null.
        return e == null || e.ns == null ? "" : e.ns;
    }

    @Override
    public String getText() {
        Event e = current();
        return e == null ? null : e.text;
    }

    @Override
    public boolean isWhitespace() {
        String text = getText();
        // Null text, as on every non-text event, counts as whitespace.
        return text == null || text.trim().isEmpty();
    }

    @Override
    public char[] getTextCharacters(int[] holderForStartAndLength) {
        String text = getText();
        if (text == null) {
            return null;
        }
        // The whole text is copied, so the start is 0 and the length is the full length.
        holderForStartAndLength[0] = 0;
        holderForStartAndLength[1] = text.length();
        return text.toCharArray();
    }

    @Override
    public int getLineNumber() {
        Event e = current();
        return e == null ? -1 : e.line;
    }

    @Override
    public int getColumnNumber() {
        // Columns are not recorded, only lines.
        return -1;
    }

    @Override
    public String getPositionDescription() {
        return "binary manifest line " + getLineNumber() + " <" + getName() + ">";
    }

    @Override
    public int getAttributeCount() {
        Event e = current();
        // Any event but a start tag reports -1.
        return e == null || e.type != START_TAG ? -1 : e.attrs.size();
    }

    @Override
    public String getAttributeNamespace(int index) {
        String ns = attr(index).ns;
        return ns == null ? "" : ns;
    }

    @Override
    public String getAttributeName(int index) {
        return attr(index).name;
    }

    @Override
    public String getAttributeValue(int index) {
        return attr(index).value;
    }

    @Override
    public String getAttributeValue(String namespace, String name) {
        Attr a = find(namespace, name);
        return a == null ? null : a.value;
    }

    /**
     * Prefixes are not kept in the events.
     */
    @Override
    public String getAttributePrefix(int index) {
        return null;
    }

    @Override
    public String getAttributeType(int index) {
        return "CDATA";
    }

    @Override
    public boolean isAttributeDefault(int index) {
        return false;
    }

    /**
     * Resource ids of attribute names are not kept, so 0 is returned.
     */
    @Override
    public int getAttributeNameResource(int index) {
        return 0;
    }

    @Override
    public int getAttributeListValue(String namespace, String attribute, String[] options, int defaultValue) {
        // Index in options of the attribute's text value, or the default.
        return listIndex(getAttributeValue(namespace, attribute), options, defaultValue);
    }

    @Override
    public boolean getAttributeBooleanValue(String namespace, String attribute, boolean defaultValue) {
        Attr a = find(namespace, attribute);
        // A boolean-typed value uses its data word; otherwise the text is parsed, so only "true"
        // in any case gives true.
        return a == null ? defaultValue : a.type == TYPE_BOOLEAN ? a.data != 0 : Boolean.parseBoolean(a.value);
    }

    @Override
    public int getAttributeResourceValue(String namespace, String attribute, int defaultValue) {
        Attr a = find(namespace, attribute);
        // Only reference-typed values return their data word.
        return a != null && a.type == TYPE_REFERENCE ? a.data : defaultValue;
    }

    @Override
    public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
        Attr a = find(namespace, attribute);
        // String-typed values give the default; every other type, boolean and reference included,
        // returns its data word as is.
        return a == null || a.type == TYPE_STRING ? defaultValue : a.data;
    }

    @Override
    public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue) {
        // The same 32 bits are returned; signedness is left to the caller.
        return getAttributeIntValue(namespace, attribute, defaultValue);
    }

    @Override
    public float getAttributeFloatValue(String namespace, String attribute, float defaultValue) {
        Attr a = find(namespace, attribute);
        // The data word is reinterpreted as float bits for every non-string type, e.g. 0x3f800000
        // gives 1.0f.
        return a == null || a.type == TYPE_STRING ? defaultValue : Float.intBitsToFloat(a.data);
    }

    @Override
    public int getAttributeListValue(int index, String[] options, int defaultValue) {
        return listIndex(getAttributeValue(index), options, defaultValue);
    }

    @Override
    public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
        Attr a = attr(index);
        // Unlike the name-based form, only a boolean-typed value is used here, with no text
        // parsing.
        return a.type == TYPE_BOOLEAN ? a.data != 0 : defaultValue;
    }

    @Override
    public int getAttributeResourceValue(int index, int defaultValue) {
        Attr a = attr(index);
        return a.type == TYPE_REFERENCE ? a.data : defaultValue;
    }

    @Override
    public int getAttributeIntValue(int index, int defaultValue) {
        Attr a = attr(index);
        return a.type == TYPE_STRING ? defaultValue : a.data;
    }

    @Override
    public int getAttributeUnsignedIntValue(int index, int defaultValue) {
        return getAttributeIntValue(index, defaultValue);
    }

    @Override
    public float getAttributeFloatValue(int index, float defaultValue) {
        Attr a = attr(index);
        return a.type == TYPE_STRING ? defaultValue : Float.intBitsToFloat(a.data);
    }

    /**
     * First exact, case-sensitive match wins; a null value or null options give the default.
     */
    private static int listIndex(String value, String[] options, int defaultValue) {
        if (value != null && options != null) {
            for (int i = 0; i < options.length; i++) {
                if (value.equals(options[i])) {
                    return i;
                }
            }
        }
        return defaultValue;
    }

    @Override
    public String getIdAttribute() {
        // Matches an "id" attribute in any namespace.
        return getAttributeValue(null, "id");
    }

    @Override
    public String getClassAttribute() {
        return getAttributeValue(null, "class");
    }

    @Override
    public int getIdAttributeResourceValue(int defaultValue) {
        return getAttributeResourceValue(null, "id", defaultValue);
    }

    @Override
    public int getStyleAttribute() {
        // 0 when the attribute is absent or not a reference.
        return getAttributeResourceValue(null, "style", 0);
    }

    @Override
    public boolean isEmptyElementTag() {
        // Empty elements are recorded as a separate start and end event.
        return false;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    /**
     * Namespace declarations are not recorded.
     */
    @Override
    public int getNamespaceCount(int depth) {
        return 0;
    }

    @Override
    public String getNamespacePrefix(int pos) {
        return null;
    }

    @Override
    public String getNamespaceUri(int pos) {
        return null;
    }

    @Override
    public String getNamespace(String prefix) {
        return null;
    }

    /**
     * Features and properties are ignored.
     */
    @Override
    public void setFeature(String name, boolean state) {
    }

    @Override
    public boolean getFeature(String name) {
        return false;
    }

    @Override
    public void setProperty(String name, Object value) {
    }

    @Override
    public Object getProperty(String name) {
        return null;
    }

    @Override
    public void setInput(Reader in) throws XmlPullParserException {
        // Text XML is not read; only the binary form through parse().
        throw new XmlPullParserException("only binary manifests are read, through parse()");
    }

    @Override
    public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
        // The encoding argument is ignored, and read failures are rethrown as
        // XmlPullParserException.
        try {
            parse(inputStream);
        } catch (IOException e) {
            throw new XmlPullParserException(e.toString());
        }
    }

    @Override
    public String getInputEncoding() {
        return "UTF-8";
    }

    @Override
    public void defineEntityReplacementText(String entityName, String replacementText) {
    }

    @Override
    public void close() {
        // After this, next() throws until parse() runs again.
        mEvents.clear();
        mIndex = -1;
    }
}
