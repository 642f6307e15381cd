/*
 * Groups an id and name with OIDC settings and branding into one parcelable value.
 */
package com.cytero.sdk.models.oidc

import android.os.Parcelable
import com.cytero.sdk.models.Branding
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthDetails(
    val id: String,
    val name: String,
    val oidc: OIDCDetails,
    val branding: Branding
) : Parcelable
