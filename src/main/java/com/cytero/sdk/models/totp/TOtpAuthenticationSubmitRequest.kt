/*
 * Immutable, non-parcelable holder for one otp string, compared by value.
 */
package com.cytero.sdk.models.totp

data class TOtpAuthenticationSubmitRequest(val otp: String)
