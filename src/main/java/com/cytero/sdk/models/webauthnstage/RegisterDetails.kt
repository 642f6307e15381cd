/*
 * Bundles an id, branding and token for a WebAuthn registration step into one Parcelable value for
 * passing between Android components.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import com.cytero.sdk.models.Branding
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class RegisterDetails(
    val id: String,
    val branding: Branding,
    val token: String
):Parcelable
