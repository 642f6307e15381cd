/*
 * Parcelable immutable wrapper for one authorization code, compared by value.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthorizationRequest(val authorizationCode: String) : Parcelable
