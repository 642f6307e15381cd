/*
 * Parcelable value carrying a success title and text, both non-null strings.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Success(
    val title: String,
    val text: String
) : Parcelable
