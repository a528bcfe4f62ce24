/*
 * Robolectric tests check that the proxy input method service is declared as an input method. They
 * also check what happens when its input view starts: it makes the first installed input method
 * from the keyboard package the default, or logs a fallback when there is none. Both switching
 * tests go through startInputView, which sets up permissions and installed input methods before
 * starting the service.
 */
package com.amazon.bluestone.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings.Secure;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProxyInputMethodServiceTest {
    private static final String BLUESTONE = "com.amazon.bluestone.keyboard";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void declaresInputMethod() throws Exception {
        // getId gives the short component name of the first service that answers the input method
        // action, so this checks the manifest declaration.
        assertEquals("com.amazon.bluestone.proxy/.ProxyInputMethodService", new InputMethodInfo(app,
                app.getPackageManager().queryIntentServices(new Intent(InputMethod.SERVICE_INTERFACE),
                        PackageManager.GET_META_DATA).get(0)).getId());
    }

    @Test
    public void switchesToFirstBluestoneIme() {
        // The other package comes first and .Second comes last, so the expected value shows that
        // other packages are skipped and the earliest match wins.
        startInputView(ime("com.other.kb", ".Other"), ime(BLUESTONE, ".First"), ime(BLUESTONE, ".Second"));
        assertEquals(BLUESTONE + "/.First", Secure.getString(app.getContentResolver(), Secure.DEFAULT_INPUT_METHOD));
    }

    @Test
    public void fallsBackWithoutBluestoneIme() {
        startInputView(ime("com.other.kb", ".Other"));
        assertEquals("Switching to bluestone-kb: " + BLUESTONE + "/.DictationIME",
                ShadowLog.getLogsForTag("ProxyIME").get(0).msg);
    }

    private static InputMethodInfo ime(String pkg, String cls) {
        // The class name is prefixed with the package, so the short id reads like the package, a
        // slash, then .First.
        return new InputMethodInfo(pkg, pkg + cls, "", null);
    }

    private void startInputView(InputMethodInfo... installed) {
        // The service writes the default input method secure setting, so this permission is
        // granted.
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        // Installed and enabled lists get the same entries.
        shadowOf(imm).setInputMethodInfoList(List.of(installed));
        shadowOf(imm).setEnabledInputMethodInfoList(List.of(installed));
        Robolectric.setupService(ProxyInputMethodService.class).onStartInputView(new EditorInfo(), false);
    }
}
