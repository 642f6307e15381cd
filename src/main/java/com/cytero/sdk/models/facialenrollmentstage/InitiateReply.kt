/*
 * Immutable parcelable reply holding an encryption key, device key id, token and a nested
 * parcelable Mobile record of appId, expiryDate and key.
 */
package com.cytero.sdk.models.facialenrollmentstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InitiateReply(
    val encryptionKey: String,
    val deviceKeyId: String,
    val token: String,
    val mobile: Mobile
) : Parcelable {
    @Parcelize
    data class Mobile(
        val appId: String,
        val expiryDate: String,
        val key: String
    ): Parcelable
}
