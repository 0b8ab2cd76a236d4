/*
 * Builds the remote clients for matching, liveness, person-group requests and detection, all
 * sharing one endpoint and one HttpRequestExecutor. Each create method makes a fresh builder or
 * SessionArgs, applies the session config only when one is set, and wraps it in its client. The
 * config and the liveness callback are read from weak references when they are set, so clients
 * created later use the last config set.
 */
package app.face;

import app.config.SessionConfig;

import java.lang.ref.WeakReference;

public final class ServiceFactory extends BaseAsyncRunner {

    /**
     * Created once in the constructor and given to every client.
     */
    private HttpRequestExecutor httpClient;
    private SessionConfig sessionConfig;
    private final String endpoint;

    ServiceFactory(final String url) {
        endpoint = url;
        httpClient = new HttpRequestExecutor();
    }

    @Override
    final MatchProcessor createMatchProcessor() {
        final ServiceBuilder builder = new ServiceBuilder(endpoint);
        // A null session config leaves each builder at its default config.
        if (sessionConfig != null) {
            builder.setConfig(sessionConfig);
        }
        builder.setHttpClient(httpClient);
        return new MatchServiceClient(builder);
    }

    @Override
    final LivenessApi createLivenessApi() {
        final SessionArgs args = new SessionArgs(endpoint);
        if (sessionConfig != null) {
            args.configuration = sessionConfig;
        }
        args.httpClient = httpClient;
        return new LivenessApiClient(args);
    }

    @Override
    final RequestHandler createRequestHandler() {
        final ServiceBuilder builder = new ServiceBuilder(endpoint);
        if (sessionConfig != null) {
            builder.setConfig(sessionConfig);
        }
        builder.setHttpClient(httpClient);
        return new PersonGroupRequest(builder);
    }

    @Override
    final ResultMapper createDetector() {
        final ServiceBuilder builder = new ServiceBuilder(endpoint);
        if (sessionConfig != null) {
            builder.setConfig(sessionConfig);
        }
        builder.setHttpClient(httpClient);
        return new RemoteDetector(builder);
    }

    public final void setLivenessCallbackRef(final WeakReference callbackRef) {
        // The referent is read once and then held strongly; a cleared reference sets the callback
        // to null, and a null reference throws NullPointerException.
        livenessCallback = (ResponseCallback) callbackRef.get();
    }

    public final void setSessionConfigRef(final WeakReference configRef) {
        // A null reference keeps the previous config, but a cleared one sets it to null.
        if (configRef != null) {
            sessionConfig = (SessionConfig) configRef.get();
        }
    }

    /**
     * Clears both inherited callbacks and keeps the session config.
     */
    public final void clearRefs() {
        livenessCallback = null;
        startCallback = null;
    }
}
