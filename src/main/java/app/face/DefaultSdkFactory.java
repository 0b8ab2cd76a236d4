package app.face;

/**
 * Factory that wires the default processors; the liveness checker slot is left empty, so callers
 * must handle a null checker.
 */
public final class DefaultSdkFactory extends BaseAsyncRunner {
    DefaultSdkFactory() {
        super();
    }

    @Override // app.face.BaseAsyncRunner
    final FaceProcessor2 createSessionProcessor() {
        return new JsonResponseHandler();
    }

    @Override // app.face.BaseAsyncRunner
    final LivenessApi createImageProcessor() {
        return new NullCoreService();
    }

    @Override // app.face.BaseAsyncRunner
    final RequestHandler createLivenessChecker() {
        // Returns null, not a stub object.
        return null;
    }

    @Override // app.face.BaseAsyncRunner
    final ResultMapper createComparer() {
        return new LocalDetector();
    }
}
