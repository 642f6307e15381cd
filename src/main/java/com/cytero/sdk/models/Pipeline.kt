/*
 * Parcelable pipeline with an id, title, stages and an optional success, defaulting to null.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Pipeline(
    val id: String,
    val title: String,
    val stages: List<Stage>,
    val success: Success? = null
) : Parcelable
