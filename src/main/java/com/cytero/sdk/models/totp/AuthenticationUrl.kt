/*
 * Parcelable single-URL wrapper; not a data class, so equality is by reference.
 */
package com.cytero.sdk.models.totp

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class AuthenticationUrl(val url: String) : Parcelable
