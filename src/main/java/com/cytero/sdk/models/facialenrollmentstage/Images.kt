/*
 * Parcelable holder of three mutable image strings: close, medium and far.
 */
package com.cytero.sdk.models.facialenrollmentstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Images(
    var close: String,

    var medium:String,

    var far: String,
): Parcelable
