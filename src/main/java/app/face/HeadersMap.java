package app.face;

import java.util.HashMap;

final class HeadersMap extends HashMap {
    /**
     * The client key header is taken from params.publicKey. The body is sent as raw octets.
     */
    HeadersMap(ProcessingParams params) {
        this.put("X-CLIENT-KEY", params.publicKey);
        this.put("Content-Type", "application/octet-stream");
    }
}
