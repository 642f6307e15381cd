/*
 * Parcelable request holding only the non-null facetecUserAgent string.
 */
package com.cytero.sdk.models.facialenrollmentstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FacialEnrollmentInitiateRequest(
    val facetecUserAgent: String
) : Parcelable
