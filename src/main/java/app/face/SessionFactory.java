/*
 * Returns a new CoreSession on each call, with every flag starting false.
 */
package app.face;

public abstract class SessionFactory {
    public static CoreSession createSession() {
        return new CoreSession();
    }
}
