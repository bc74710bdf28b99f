package com.talderex.rexxar.view;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.talderex.rexxar.Rexxar;

/**
 * Chrome client of Rexxar pages: page console output goes to the log in debug builds.
 */
public class RexxarWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (Rexxar.debug && consoleMessage != null) {
            Log.d(Rexxar.TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber() + ")");
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
