/*
 * Parcelable session id with a flag for whether it is authenticated.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Session(
    val id: String,
    val isAuthenticated: Boolean
) : Parcelable
