/*
 * Parcelable immutable wrapper for one nonce string, compared by value.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceAuthenticationInitiateReply(val nonce: String) : Parcelable
