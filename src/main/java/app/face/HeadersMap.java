package app.face;

import java.util.HashMap;

final class HeadersMap extends HashMap {
    /**
     * The client key header is taken from params.imageTag. The body is sent as raw octets.
     */
    HeadersMap(ProcessingParams params) {
        this.put("X-CLIENT-KEY", params.imageTag);
        this.put("Content-Type", "application/octet-stream");
    }
}
