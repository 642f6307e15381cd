/*
 * Holds the authorization endpoint, client id, redirect URI and scopes, all as plain parcelable
 * strings.
 */
package com.cytero.sdk.models.oidc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OIDCDetails(
    val authorizationEndpoint: String,
    val clientId: String,
    val scopes: String,
    val redirectUri: String,
) : Parcelable
