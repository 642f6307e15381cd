/*
 * Parcelable holder pairing a key string with its issuer and key identifier.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EncryptionKey(
    val issuer: String,
    val keyId: String,
    val key: String
) : Parcelable
