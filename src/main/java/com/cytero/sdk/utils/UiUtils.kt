/*
 * Helpers for Android views: they add colored clickable links to TextViews that open a web page or
 * this app's system settings screen, load images (SVG included) with Coil, tint images, play a
 * flip animation, read an EditText's length limit, convert to pixels and capitalize words. The
 * helpers keep no state and act only on the view or value passed in. addOnTextChangedLink depends
 * on addIntentLink: it calls it again after every edit, and addIntentLink's guard stops the link
 * from being appended twice.
 */
package com.cytero.sdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt

import coil.ImageLoader
import coil.decode.SvgDecoder
import coil.request.ImageRequest

import com.cytero.sdk.R

import java.util.Locale

class UiUtils {
    companion object {
        /**
         * Appends a space and the learn-more string, then spans only the appended word. For "Hi"
         * (length 2) and a ten-character string, the span runs from 3 to 13, which skips the space
         * at index 2. When color is null the default branding color is used instead, and
         * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
         */
        fun addLearnMoreLink(textView: TextView, activity: Activity, color: String?) = with(textView) {
            val url = "https://www.vendor.example"
            val learnMoreString = context.getString(R.string.learn_more)
            val newText = text.toString() + " " + learnMoreString
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(browserIntent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor(color ?: BrandingUtils.getDefaultBrandingColor(context))
                }
            }
            val spannable = SpannableString(newText)
            spannable.setSpan(
                clickableSpan,
                text.length + 1,
                (text.toString() + learnMoreString).length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setText(spannable, TextView.BufferType.SPANNABLE)
            // The ClickableSpan only receives taps once LinkMovementMethod is set; without it the
            // span is drawn but cannot be clicked.
            movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * No space is inserted here, so the span starts exactly at the old text length.
         */
        fun TextView.addIntentLink(activity: Activity, color: String?,mustContainText:String) {
            val givePermissionString = context.getString(R.string.give_permission)
            // Only add the link once, and only when the expected text is shown
            if(!text.contains(mustContainText) || text.contains(givePermissionString)) return
            // Opens the system details screen for this app's package, where the user can grant
            // permissions.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            val newText = text.toString() + givePermissionString
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    activity.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor(color ?: BrandingUtils.getDefaultBrandingColor(context))
                }
            }
            val spannable = SpannableString(newText)
            spannable.setSpan(
                clickableSpan,
                text.length,
                (text.toString() + givePermissionString).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The new text now contains givePermissionString, so any later call on this view
            // returns at the guard.
            setText(spannable, TextView.BufferType.SPANNABLE)
            movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * Converts dp to pixels with the system density and truncates, so 10.px() at density 2.75
         * gives 27.
         */
        fun Int.px() = (this * Resources.getSystem().displayMetrics.density).toInt()

        /**
         * A new ImageLoader with an SVG decoder is built on every call, so loaders are not shared.
         * The view is made visible before the request is enqueued. The second crossfade call sets
         * the fade to 500 ms.
         */
        fun loadUrl(imageView: ImageView, url: String) = with(imageView) {
            val imageLoader = ImageLoader.Builder(context)
                .componentRegistry {
                    add(SvgDecoder(context))
                }
                .build()

            val request = ImageRequest.Builder(context)
                .crossfade(true)
                .crossfade(500)
                .data(url)
                .target(this)
                .build()
            this.visibility = View.VISIBLE
            imageLoader.enqueue(request)
        }

        /**
         * Returns the max of the first LengthFilter found, or 0 when the EditText has no such
         * filter.
         */
        fun getMaxLength(editText: EditText): Int = with(editText) {
            for (filter in filters) {
                if (filter is InputFilter.LengthFilter) return filter.max
            }
            return 0
        }

        @JvmStatic
        fun ImageView.setImageTint(@ColorInt color: Int) {
            setColorFilter(color)
        }

        /**
         * Accepts any format that Color.parseColor takes and throws IllegalArgumentException for
         * anything else.
         */
        @JvmStatic
        fun ImageView.setImageTint(color: String) {
            val colorHex = Color.parseColor(color)
            setColorFilter(colorHex)
        }

        /**
         * addIntentLink calls setText, which fires this watcher again. That second pass returns
         * early because the permission text is already present.
         */
        fun addOnTextChangedLink(textView: TextView, activity: Activity, color: String?,textResId:Int) = with(textView) {
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) { }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

                override fun afterTextChanged(s: Editable?) {
                    textView.addIntentLink(activity, color,activity.getString(textResId))
                }
            })
        }

        /**
         * The first half turns the view edge-on at 90 degrees with the default duration. The image
         * is then swapped, set to 270 degrees and turned to 360, so the new image ends facing
         * forward. Clearing the listener keeps the second half from swapping the image again.
         */
        fun flipImage(imageView: ImageView, newImage:Int) = with(imageView) {
            this.rotationY = 0f
            this.animate()
                .rotationY(90f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        imageView.setImageResource(newImage)
                        imageView.rotationY = 270f
                        imageView.animate()
                            .setDuration(200)
                            .rotationY(360F)
                            .setListener(null)
                    }
                })
        }

        /**
         * Splits only on single spaces, so "hello  world" keeps an empty piece and becomes "Hello
         * World". Only the first character of each word changes.
         */
        fun String.capitalizeWords(): String =
            split(" ")
                .joinToString (" ") {
                    if (it.isNotEmpty()) {
                        val head = if (it[0].isLowerCase()) it[0].titlecase(Locale.getDefault()) else it[0].toString()
                        head + it.substring(1)
                    } else it
                }

    }
}
