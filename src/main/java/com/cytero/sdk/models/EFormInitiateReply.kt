/*
 * Immutable reply holding an ordered list of form pages; each page nests its fields and their
 * options, and every level is Parcelable, so the whole tree can travel in one Parcel.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EFormInitiateReply(
    val pages: List<EFormPage>
) : Parcelable {

    @Parcelize
    data class EFormPage(
        val title: String,
        val text: String,
        val fields: List<Field>
    ) : Parcelable {

        @Parcelize
        data class Field(
            val id: String,
            val label: String?,
            val type: String,
            val placeholder: String?,
            val hint: String?,
            val options: List<Option>?
        ) : Parcelable

        @Parcelize
        data class Option(
            val label: String,
            val value: String
        ) : Parcelable
    }
}
