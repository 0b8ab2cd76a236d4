package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public abstract class PermissionChecker {
    /**
     * True when the permission is granted, or, for one granted at install such as INTERNET, when
     * the app's manifest asks for it. A null context counts as no permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) return false;
        // This checks the calling process as well as this app.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return true;
        try {
            // Any permission the manifest requests counts as held here, whatever its runtime grant
            // state.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions.
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
