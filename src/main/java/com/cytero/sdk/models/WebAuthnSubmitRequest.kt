/*
 * Parcelable request pairing a required credential with a session id that may be null.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebAuthnSubmitRequest(
    val sessionId: String?,
    val credential: Credential
) : Parcelable
