/*
 * Marker interface extending Lifecycle, with no members of its own.
 */
package app.face;

public interface LivenessListener extends Lifecycle {
}
