/*
 * Wraps one java.security.PublicKey in a Parcelable; Parcelize writes the key as a Serializable.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import java.security.PublicKey
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebAuthnInitiateReply(
    val publicKey: PublicKey
):Parcelable
