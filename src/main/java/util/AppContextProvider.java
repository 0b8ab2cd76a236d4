package util;

import android.content.Context;

/**
 * The application context of the running app, as the platform's ActivityThread holds it.
 */
public abstract class AppContextProvider {
    public static Context getContext() {
        try {
            // Null when the reflective lookup or call fails, and also when no application is
            // running yet, so callers must check for null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
