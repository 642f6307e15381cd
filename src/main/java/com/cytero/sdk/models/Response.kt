/*
 * Parcelable credential response; only clientDataJSON is non-null, and clientDataJSON and
 * signature can be reassigned.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Response(
    val attestationObject: String?,
    val authenticatorData: String?,
    var clientDataJSON: String,
    var signature: String?
) : Parcelable
