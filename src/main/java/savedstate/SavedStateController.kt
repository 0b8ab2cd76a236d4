package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(
    private val owner: SavedStateOwner
) {
    private val registry = SavedStateRegistry()
    private var attached = false

    val savedStateRegistry: SavedStateRegistry
        get() = registry

    fun performAttach() {
        val lifecycle = owner.lifecycle
        // Attaching is only allowed while the owner's lifecycle is still INITIALIZED; a later call
        // throws IllegalStateException.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.a(Recreator(owner))
        registry.e(lifecycle)
        attached = true
    }

    fun performRestore(bundle: Bundle?) {
        // Restore attaches on demand, so the INITIALIZED check also applies if performAttach was
        // never called.
        if (!attached) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restoring once the owner has reached STARTED or later throws.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        registry.f(bundle)
    }

    fun performSave(outBundle: Bundle) {
        registry.g(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController = SavedStateController(owner)
    }
}
