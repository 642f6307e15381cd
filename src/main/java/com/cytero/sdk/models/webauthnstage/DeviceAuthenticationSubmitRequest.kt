/*
 * Parcelable immutable pair of a message and its signature, compared by value.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceAuthenticationSubmitRequest(
    val message: String,
    val signature: String
) : Parcelable
