package com.cytero.sdk.listener

import android.graphics.Bitmap

/**
 * Receives the signature drawn on a signature pad once it has been captured as a bitmap.
 */
interface OnSignedCaptureListener {
    fun onSignatureCaptured(bitmap: Bitmap)
}
