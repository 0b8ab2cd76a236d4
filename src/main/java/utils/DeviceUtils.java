package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.util.Locale;

public abstract class DeviceUtils {
    /**
     * Switches the context's resources to the language tag; null keeps the current locale.
     */
    public static void applyLocale(Context context, String languageTag) {
        if (languageTag == null) return;
        Locale locale = Locale.forLanguageTag(languageTag);
        // This also changes the process-wide default locale, so number and date formatting change
        // everywhere in the app.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // This updates the shared Resources in place, and only resources read afterwards see the
        // new locale.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * The app's version code, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
