/*
 * Tests SavedStateController against a minimal SavedStateRegistryOwner. State saved through one
 * owner's registry is read back by a fresh owner, and attach or restore called after the lifecycle
 * has moved on throws. Owner wires a LifecycleRegistry and a controller into the two owner
 * methods, so each test drives the lifecycle state by hand.
 */
package savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    static final class Owner implements SavedStateRegistryOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        /**
         * Declared after lifecycle, so the lifecycle field is already set when the controller is
         * created with this owner.
         */
        final SavedStateController controller = SavedStateController.create(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @NonNull
        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return controller.getSavedStateRegistry();
        }
    }

    @Test
    public void savedStateComesBackInANewOwner() {
        Owner first = new Owner();
        // Attach comes before restore. Restoring with null means there is no earlier state, and
        // performSave then asks each registered provider for its bundle and writes the bundles
        // into saved.
        first.controller.performAttach();
        first.controller.performRestore(null);
        Bundle state = new Bundle();
        state.putString("name", "Ann");
        first.getSavedStateRegistry().registerSavedStateProvider("person", () -> state);
        Bundle saved = new Bundle();
        first.controller.performSave(saved);

        Owner second = new Owner();
        // The second owner is never attached: restoring the saved bundle alone is enough for the
        // registry to hand back the provider's state under the same key.
        second.controller.performRestore(saved);
        second.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertEquals("Ann", second.getSavedStateRegistry().consumeRestoredStateForKey("person").getString("name"));
    }

    @Test
    public void lateAttachOrRestoreThrows() {
        Owner created = new Owner();
        // Moving to CREATED before performAttach makes attach throw. In the second case attach
        // happens in the initial state, and STARTED then makes restore throw with a message that
        // names the state.
        created.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertThrows(IllegalStateException.class, created.controller::performAttach);
        Owner started = new Owner();
        started.controller.performAttach();
        started.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> started.controller.performRestore(null));
        assertEquals("performRestore cannot be called when owner is STARTED", e.getMessage());
    }
}
