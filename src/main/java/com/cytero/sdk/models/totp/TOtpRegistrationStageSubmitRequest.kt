/*
 * Immutable, non-parcelable pair of a URL and a code, compared by value.
 */
package com.cytero.sdk.models.totp

data class TOtpRegistrationStageSubmitRequest(val url: String, val code: String)
