/*
 * Pairs a phone number with a code; unlike its siblings, it is not Parcelable.
 */
package com.cytero.sdk.models.phonestage

data class PhoneStagesSubmitRequest(
    val phoneNumber: String,
    val code: String,
)
