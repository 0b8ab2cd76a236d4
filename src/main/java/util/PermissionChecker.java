package util;

import android.content.Context;
import android.content.pm.PackageManager;

public abstract class PermissionChecker {
    /**
     * A null context counts as no permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
