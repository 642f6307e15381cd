/*
 * Parcelable verification request; only the action is required, while method and phone number may
 * be null.
 */
package com.cytero.sdk.models.phonestage

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PhoneVerificationInitiationRequest(
    val action: String,
    val method: String?,
    val phoneNumber: String?,
) : Parcelable
