/*
 * Wraps a raw response map and copies its top-level "responseCode" and "responseMessage" entries
 * into fields through MapUtils.extract. A missing entry, or a null map, leaves the matching field
 * null. Equality, hashing and the string form all use the map, the code and the message.
 */
package com.philips.dhpclient.response;

import com.philips.dhpclient.util.MapUtils;
import com.philips.dhpclient.util.Objects;

import java.util.HashMap;
import java.util.Map;

public class DhpResponse {
    /**
     * Set once by the static block below, from a two-entry map holding code "200" and message
     * "Success".
     */
    public static DhpResponse SUCCESS;

    static {
        final Map<String, Object> SUCCESS_MAP = new HashMap<>();
        SUCCESS_MAP.put("responseCode", "200");
        SUCCESS_MAP.put("responseMessage", "Success");
        SUCCESS = new DhpResponse(SUCCESS_MAP);
    }

    public final Map<String, Object> rawResponse;
    public final String responseCode;
    public final String message;

    public DhpResponse(final Map<String, Object> rawResponse) {
        this.rawResponse = rawResponse;
        responseCode = MapUtils.extract(rawResponse, "responseCode");
        message = MapUtils.extract(rawResponse, "responseMessage");
    }

    /**
     * Takes the code from the caller rather than the map, so responseCode can differ from the
     * map's own "responseCode" entry.
     */
    public DhpResponse(final String responseCode, final Map<String, Object> rawResponse) {
        this.rawResponse = rawResponse;
        this.responseCode = responseCode;
        message = MapUtils.extract(rawResponse, "responseMessage");
    }

    /**
     * Checks the runtime class first, so a subclass instance never equals a base instance; the
     * map, code and message are then compared through the util Objects helper.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DhpResponse that = (DhpResponse) o;
        return Objects.equals(rawResponse, that.rawResponse) &&
                Objects.equals(responseCode, that.responseCode) &&
                Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rawResponse, responseCode, message);
    }

    @Override
    public String toString() {
        return "DhpResponse{" +
                "rawResponse=" + rawResponse +
                ", responseCode='" + responseCode + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
