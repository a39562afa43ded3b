package com.philips.dhpclient;

import com.philips.dhpclient.response.DhpResponse;
import com.philips.dhpclient.util.MapUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A response equals SUCCESS when code and message match; hashCode must agree with equals.
 */
public class DhpResponseTest {

    /** A response read from a raw map equals SUCCESS when code and message match, and not with another code. */
    @Test
    public void readsCodeAndMessage() {
        Map<String, Object> raw = new HashMap<String, Object>();
        raw.put("responseCode", "200");
        raw.put("responseMessage", "Success");
        DhpResponse response = new DhpResponse(raw);
        assertEquals(DhpResponse.SUCCESS, response);
        assertEquals(DhpResponse.SUCCESS.hashCode(), response.hashCode());
        // Same raw map but code "500": equality must depend on the code, not on the map alone.
        assertFalse(DhpResponse.SUCCESS.equals(new DhpResponse("500", raw)));
    }

    /** A path is followed through nested maps; a missing step, a non-map step or a null map gives null. */
    @Test
    public void extractsNestedValueOrNull() {
        Map<String, Object> inner = new HashMap<String, Object>();
        inner.put("b", 7);
        Map<String, Object> raw = new HashMap<String, Object>();
        raw.put("a", inner);
        assertEquals(Integer.valueOf(7), MapUtils.<Integer>extract(raw, "a.b"));
        // "a.b" is 7, not a map, so stepping on into "c" must give null rather than fail.
        assertNull(MapUtils.extract(raw, "a.b.c"));
        assertNull(MapUtils.extract(raw, "x.b"));
        // A null map must still give a response, with a null code.
        assertNull(new DhpResponse(null).responseCode);
    }
}
