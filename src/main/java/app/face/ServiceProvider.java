package app.face;

import java.lang.ref.WeakReference;

/**
 * Gives the host app its processors: one for a face service URL, or the on-device one.
 */
public abstract class ServiceProvider {
    public static ServiceFactory create(String url, WeakReference networkConfig, WeakReference<FaceCallback> callback) {
        ServiceFactory factory = new ServiceFactory(url);
        factory.setSessionConfigRef(networkConfig);
        // Dereferenced once here. From then on the factory holds a strong reference, or null if
        // the referent was already cleared.
        factory.startCallback = callback.get();
        return factory;
    }

    /**
     * The on-device processors, which take no URL.
     */
    public static DefaultSdkFactory createLocal() {
        return new DefaultSdkFactory();
    }
}
