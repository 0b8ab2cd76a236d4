/*
 * Marker interface that extends Lifecycle and adds no members.
 */
package app.face;

public interface FullLifecycle extends Lifecycle {
}
