/*
 * Carries a form's answers as question-id and response string pairs, parcelable for passing
 * between Android components.
 */
package com.cytero.sdk.models.formstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FormRequest(var responses: List<FormRequestResponse>) : Parcelable{
    @Parcelize
    data class FormRequestResponse(
        var questionId: String,
        var response: String,
    ) : Parcelable
}
