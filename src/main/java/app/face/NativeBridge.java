/*
 * Wraps the native liveness core. The constructor requires NativeWrapper and creates one by
 * reflection. execute calls its Process method and copies the reply's code, response and data
 * fields into a DetectorResponse. NativeBridgeHolder keeps the single shared instance.
 */
package app.face;

import android.content.Context;

import app.reflect.ReflectionUtils;

import com.ralnevio.liveness.NativeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

final class NativeBridge {
    private Object nativeCore;

    protected NativeBridge() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Touches NativeWrapper so that a missing Liveness Core is noticed up front.
            int coreMarker = NativeWrapper.a;
        } catch (ClassNotFoundException e) {
            // NativeBridgeHolder.getInstance catches this NullPointerException and returns null.
            throw new NullPointerException("Liveness Core is absent. You should include Liveness Core to your project.");
        }

        try {
            // Reflection failures are logged and leave nativeCore null, without failing
            // construction.
            this.nativeCore = NativeWrapper.class.getConstructor().newInstance();
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
        }

    }

    final DetectorResponse execute(Context context, NativeCommand command, byte[] inputData, String inputParams) {
        // The command is passed as its ordinal, so e.g. Process goes over as 2; reordering
        // NativeCommand changes what the core receives.
        Object nativeResponse = ReflectionUtils.invokeMethod(this.nativeCore, ReflectionUtils.findMethod(this.nativeCore, "Process", new Class[]{Context.class, Integer.TYPE, byte[].class, String.class}), new Object[]{context, command.ordinal(), inputData, inputParams});
        // A null reply is logged with the command name and params and returned as null.
        if (nativeResponse == null) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.warn("Core response is null for command: " + command.name() + ", params: " + inputParams);
            return null;
        } else {
            DetectorResponse response = new DetectorResponse();

            try {
                // All three fields are looked up before any is copied, so a missing one leaves
                // every default in place; the response is still returned, not null.
                Field codeField = nativeResponse.getClass().getField("code");
                Field responseField = nativeResponse.getClass().getField("response");
                Field dataField = nativeResponse.getClass().getField("data");
                response.code = (Integer)codeField.get(nativeResponse);
                response.response = (String)responseField.get(nativeResponse);
                response.data = (byte[])dataField.get(nativeResponse);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

            return response;
        }
    }
}
