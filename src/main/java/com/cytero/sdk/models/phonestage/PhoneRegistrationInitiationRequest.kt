/*
 * Parcelable registration request whose phone number, type and method must all be non-null.
 */
package com.cytero.sdk.models.phonestage

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PhoneRegistrationInitiationRequest(
    val phoneNumber: String,
    val type: String,
    val method: String,
) : Parcelable
