/*
 * Mutable parcelable pair of an integer rating and message text.
 */
package com.cytero.sdk.models.surveystage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyRequest(
    var rating: Int,
    var message: String
) : Parcelable
