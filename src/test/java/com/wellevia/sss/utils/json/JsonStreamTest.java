package com.wellevia.sss.utils.json;

import com.amazonaws.util.json.AwsJsonToken;
import com.wellevia.voicesdk.utils.RequestSigner;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * What sss (json streams) and voicesdk (signed requests) offer their callers.
 */
public class JsonStreamTest {

    /** sss: the json stream writes an object and reads back its tokens; voicesdk: signed request params. */
    @Test
    public void jsonStreamAndSignerServeTheirCallers() throws Exception {
        GsonJsonStreamFactory factory = new GsonJsonStreamFactory();
        StringWriter out = new StringWriter();
        AwsJsonWriter writer = factory.newWriter(out);
        writer.beginObject().writeName("room").writeValue("r1").endObject();
        writer.close();
        assertEquals("{\"room\":\"r1\"}", out.toString());
        AwsJsonReader reader = factory.newReader(new StringReader(out.toString()));
        assertEquals(AwsJsonToken.BEGIN_OBJECT, reader.peekToken());

        Map<String, String> params = RequestSigner.buildSignedParams("1001", "secret", "7");
        assertEquals("1001", params.get("appId"));
        assertEquals(32, params.get("sign").length());
    }
}
