/*
 * Parcelable record of title, content and agreement text, with pages possibly null.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Metadata(
    val title: String,
    val content: String,
    val agreement: String,
    val pages: List<EFormInitiateReply.EFormPage>?
) : Parcelable
