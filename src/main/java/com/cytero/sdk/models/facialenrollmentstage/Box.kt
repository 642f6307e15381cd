package com.cytero.sdk.models.facialenrollmentstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A face's box in a captured photo: its top-left corner (x, y) and its size, in pixels.
 */
@Parcelize
data class Box(var x: Int, var y: Int, var width: Int, var height: Int): Parcelable
