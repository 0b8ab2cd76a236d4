/*
 * Checked exception that carries only an integer code, read back through getCode.
 */
package app.face;

final class CoreException extends Exception {
    private final int code;

    public CoreException(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
