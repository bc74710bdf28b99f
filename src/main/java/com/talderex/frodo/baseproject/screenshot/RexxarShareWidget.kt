/*
 * Reads the offsetY query parameter of a handled URL as an integer and hands it to the share
 * layout's updateWebHeight, returning true only when that succeeds.
 */
package com.talderex.frodo.baseproject.screenshot

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.talderex.rexxar.view.RexxarWidget

class RexxarShareWidget(private val shareLayout: RexxarShareFrameLayout) : RexxarWidget {

    override fun handle(view: WebView?, url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        var success = false
        try {
            val oyUri = Uri.parse(url)
            val oyStr = oyUri.getQueryParameter("offsetY")
            if (!TextUtils.isEmpty(oyStr)) {
                // A non-numeric offsetY throws here; the empty catch then leaves success false.
                val oy = Integer.parseInt(oyStr)
                shareLayout.updateWebHeight(oy)
                success = true
            }
        } catch (ignored: Exception) {
        }
        return success
    }
}
