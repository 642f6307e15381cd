package com.cytero.sdk.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.cytero.sdk.R
import com.cytero.sdk.utils.UiUtils.Companion.setImageTint

class BrandingUtils {
    companion object {
        /**
         * The library's primary colour resource as "#RRGGBB", used when the bootstrap brings no
         * branding colour.
         */
        fun getDefaultBrandingColor(context: Context): String =
            "#%06X".format(0xFFFFFF and ContextCompat.getColor(context, R.color.primaryColor))

        /**
         * A colour string such as "#ffffff"; null gives the default branding colour. Color.parseColor
         * throws IllegalArgumentException on a string it can't parse.
         */
        @ColorInt
        fun getBrandingColor(context: Context, color: String?): Int =
            Color.parseColor(color ?: getDefaultBrandingColor(context))

        @ColorInt
        fun getBrandingColor(context: Context, @ColorRes colorId: Int): Int =
            ContextCompat.getColor(context, colorId)

        /**
         * Colours an image's tint, a text's colour, or any other view's background tint; null
         * gives the default branding colour.
         */
        fun setBrandingColor(view: View, color: String?) {
            val brandingColor = getBrandingColor(view.context, color)
            when (view) {
                is ImageView -> view.setImageTint(brandingColor)
                is TextView -> view.setTextColor(brandingColor)
                else -> ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(brandingColor))
            }
        }

        /**
         * Loads the logo URL (bitmap or SVG) into imageView; a null logo leaves it unchanged.
         */
        fun setBrandingLogo(imageView: ImageView, logo: String?) {
            logo?.let { UiUtils.loadUrl(imageView, it) }
        }
    }
}
