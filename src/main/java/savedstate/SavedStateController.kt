/*
 * Wraps a SavedStateRegistryController for one SavedStateRegistryOwner and adds lifecycle checks
 * around attaching and restoring. performAttach requires the owner to still be INITIALIZED.
 * performRestore attaches first if that has not happened, requires the owner to be below STARTED,
 * then delegates. performSave delegates directly. Instances come only from create, since the
 * constructor is private.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateController private constructor(
    private val owner: SavedStateRegistryOwner
) {
    private val controller = SavedStateRegistryController.create(owner)
    /**
     * Set by performAttach, so performRestore attaches only when no attach has happened yet.
     */
    private var attached = false

    val savedStateRegistry: SavedStateRegistry
        get() = controller.savedStateRegistry

    fun performAttach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        // The public controller adds the Recreator and attaches the registry when it restores.
        attached = true
    }

    fun performRestore(bundle: Bundle?) {
        if (!attached) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restoring is allowed only while the owner is INITIALIZED or CREATED.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        controller.performRestore(bundle)
    }

    fun performSave(outBundle: Bundle) {
        controller.performSave(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateController = SavedStateController(owner)
    }
}
