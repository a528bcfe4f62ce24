package com.amazon.bluestone.proxy;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Proxy input method that, as soon as its input view starts, switches the
 * current input method to the installed Bluestone keyboard.
 */
public class ProxyInputMethodService extends InputMethodService {

    private static final String BLUESTONE_PACKAGE = "com.amazon.bluestone.keyboard";
    /**
     * Component form package/.Class, used only when no installed input method belongs to the
     * package.
     */
    private static final String BLUESTONE_IME_FALLBACK = "com.amazon.bluestone.keyboard/.DictationIME";

    private static final String TAG = "ProxyIME";

    /**
     * Runs on every input view start, restarts included, so the switch is requested again each
     * time this proxy becomes visible.
     */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);

        // Switch to the Bluestone keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            String bluestoneImeId = findBluestoneImeId(imm);
            Log.i(TAG, "Switching to bluestone-kb: " + bluestoneImeId);

            final Window window = getWindow().getWindow();
            final WindowManager.LayoutParams attrib = window.getAttributes();
            // setInputMethod needs the token of this service's own input window, which tells the
            // system the switch request comes from the current input method.
            imm.setInputMethod(attrib.token, bluestoneImeId);
        }
    }


    /**
     * Get the IME id (provider/service) for the Bluestone keyboard, i.e. the
     * first installed IME in {@link #BLUESTONE_PACKAGE}.  If none is found, a
     * fallback static ID is returned.
     */
    private String findBluestoneImeId(InputMethodManager imm) {
        // Search for any IME whose package matches {@link #BLUESTONE_PACKAGE}
        List<InputMethodInfo> list = imm.getInputMethodList();
        for (InputMethodInfo info: list) {
            String pkgName = info.getPackageName();
            // The first match in list order wins, so a package with several input methods yields
            // only one.
            if (pkgName.equals(BLUESTONE_PACKAGE)) {
                return info.getId();
            }
        }

        return BLUESTONE_IME_FALLBACK;
    }
}
