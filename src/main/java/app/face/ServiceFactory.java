package app.face;

import app.config.SessionConfig;

import java.lang.ref.WeakReference;

/**
 * Builds each service client around one shared HttpRequestExecutor and endpoint. Every client gets
 * the same executor instance.
 */
public final class ServiceFactory extends BaseAsyncRunner {

    private HttpRequestExecutor httpClient;
    private SessionConfig sessionListener;
    private final String endpoint;

    ServiceFactory(final String url) {
        endpoint = url;
        httpClient = new HttpRequestExecutor();
    }

    @Override
    final FaceProcessor2 createSessionProcessor() {
        final ServiceBuilder factory = new ServiceBuilder(endpoint);
        // A null session config leaves each args object at its default config.
        if (sessionListener != null) {
            factory.setConfig(sessionListener);
        }
        factory.setCallback(httpClient);
        return new MatchServiceClient(factory, 0);
    }

    @Override
    final LivenessApi createImageProcessor() {
        final SessionArgs factory = new SessionArgs(endpoint);
        if (sessionListener != null) {
            factory.configuration = sessionListener;
        }
        factory.callbacks = httpClient;
        return new LivenessApiClient(factory, 0);
    }

    @Override
    final RequestHandler createLivenessChecker() {
        final ServiceBuilder factory = new ServiceBuilder(endpoint);
        if (sessionListener != null) {
            factory.setConfig(sessionListener);
        }
        factory.setCallback(httpClient);
        return new PersonGroupRequest(factory, 0);
    }

    @Override
    final ResultMapper createComparer() {
        final ServiceBuilder factory = new ServiceBuilder(endpoint);
        if (sessionListener != null) {
            factory.setConfig(sessionListener);
        }
        factory.setCallback(httpClient);
        return new RemoteDetector(factory, 0);
    }

    public final void setFaceListenerRef(final WeakReference listener) {
        // Dereferences the weak reference right away and keeps a strong reference to the callback.
        // A null reference throws.
        livenessCallback = (ResponseCallback) listener.get();
    }

    public final void setSessionListenerRef(final WeakReference listener) {
        // A null reference is ignored and the previous session config is kept. A cleared reference
        // sets it to null.
        if (listener != null) {
            sessionListener = (SessionConfig) listener.get();
        }
    }

    /**
     * Drops both callbacks. The session config and executor are kept.
     */
    public final void clearRefs() {
        livenessCallback = null;
        matchCallback = null;
    }
}
