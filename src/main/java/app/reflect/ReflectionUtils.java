/*
 * Wraps method lookup and invocation so that a null target, a missing method or a failed
 * reflective call yields null.
 */
package app.reflect;

import java.lang.reflect.Method;

/**
 * Reflection helpers that give null instead of throwing.
 */
public abstract class ReflectionUtils {
    public static Method findMethod(Object target, String name, Class[] parameterTypes) {
        if (target == null) return null;
        try {
            // getMethod searches only public methods, inherited ones included, on the target's
            // runtime class.
            return target.getClass().getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            // A method that is not found is not logged; a failure inside invokeMethod is.
            return null;
        }
    }

    public static Object invokeMethod(Object target, Method method, Object[] args) {
        if (target == null || method == null) return null;
        try {
            // A null result can mean a void method, a method that returned null, or a logged
            // failure.
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            com.ralnevio.facesdk.FaceSdk.getInstance().logger.error(e);
            return null;
        }
    }
}
