/*
 * Converts Slate JSON text into an Android Spanned by building HTML with SlateUtils and then
 * parsing it. Input that is invalid yields an empty Spanned.
 */
package com.cytero.sdk.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

class TextUtils {
    companion object {
        fun convertToHtmlText(text: String): Spanned = with(text) {
            val html: String = SlateUtils.slateJsonToHtml(this)

            // The flag overload exists only from API 24 onward.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(html)
            }
        }
    }
}
