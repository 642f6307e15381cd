/*
 * Parcelable reply with a nullable list of phone numbers; it is a plain class, not a data class.
 */
package com.cytero.sdk.models.phonestage

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class PhoneVerificationInitiateReply(
    val phoneNumbers: List<String>?,
) : Parcelable
