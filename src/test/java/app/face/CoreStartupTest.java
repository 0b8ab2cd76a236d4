/*
 * Checks FaceSdk start-up under Robolectric: success with the bundled resource, a refused licence,
 * a missing resource asset and a native core that returns nothing. Each test starts the SDK
 * through init, whose callback stores the outcome in fields read right afterwards, so the callback
 * must have run before initialize returns. The After method frees the core after every test.
 */
package app.face;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import app.ui.theme.InitConfig;
import com.ralnevio.liveness.NativeWrapper;
import constants.InitErrorCode;
import constants.LicenseErrorCode;
import errors.InitError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {
    private boolean success;
    private InitError error;

    private void init(Context context, InitConfig config) {
        FaceSdk.initialize(context, config, (ok, e) -> {
            success = ok;
            error = e;
        });
    }

    @After
    public void free() {
        FaceSdk.deinitialize();
    }

    @Test
    public void initializesWithTheResourceAndFreesTheCore() {
        init(RuntimeEnvironment.getApplication(), null);
        assertTrue(success);
        assertNull(error);
        // Checks that freeing reports true; free then calls deinitialize once more after the test.
        assertTrue(FaceSdk.deinitialize());
    }

    @Test
    public void licenceCheckIsRefusedWithItsCodeAndMessage() {
        // Any licence bytes are refused here with this code and message, and isInitialized stays
        // false.
        init(RuntimeEnvironment.getApplication(), new InitConfig("licence".getBytes()));
        assertFalse(success);
        assertEquals(InitErrorCode.BAD_LICENSE, error.getCode());
        assertEquals(LicenseErrorCode.LICENSE_INVALID_APPLICATION, error.getLicenseError().getCode());
        assertEquals("Licence refused: this core accepts no licence", error.getLicenseError().getMessage());
        assertFalse(FaceSdk.isInitialized);
    }

    @Test
    public void missingResourceAssetIsReported() {
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // The system asset manager lacks the app's own assets, so the resource file cannot
                // be opened.
                return Resources.getSystem().getAssets();
            }
        };
        init(noAssets, null);
        assertFalse(success);
        assertEquals(InitErrorCode.RESOURCE_DAT_ABSENT, error.getCode());
    }

    @Implements(NativeWrapper.class)
    public static class SilentCore {
        @Implementation
        public NativeWrapper.Result Process(Context context, int command, byte[] data, String params) {
            return null;
        }
    }

    @Test
    @Config(shadows = SilentCore.class, instrumentedPackages = "com.ralnevio.liveness")
    public void coreWithoutAnswerIsMissing() {
        init(RuntimeEnvironment.getApplication(), null);
        assertFalse(success);
        assertEquals(InitErrorCode.MISSING_CORE, error.getCode());
        // With a licence as well, a core that answers nothing is still reported as MISSING_CORE,
        // not as a licence error.
        init(RuntimeEnvironment.getApplication(), new InitConfig("licence".getBytes()));
        assertEquals(InitErrorCode.MISSING_CORE, error.getCode());
    }
}
