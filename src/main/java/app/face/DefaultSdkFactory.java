package app.face;

/**
 * Factory that wires the default processors; the person database request handler is left empty,
 * so callers must handle a null handler.
 */
public final class DefaultSdkFactory extends BaseAsyncRunner {
    DefaultSdkFactory() {
        super();
    }

    @Override
    final MatchProcessor createMatchProcessor() {
        return new JsonResponseHandler();
    }

    @Override
    final LivenessApi createLivenessApi() {
        return new NullCoreService();
    }

    @Override
    final RequestHandler createRequestHandler() {
        // Returns null, not a stub object.
        return null;
    }

    @Override
    final ResultMapper createDetector() {
        return new LocalDetector();
    }
}
