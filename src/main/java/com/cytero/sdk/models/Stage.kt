/*
 * Parcelable stage record pairing a required type string with optional metadata and configuration.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Stage(
    val type: String,
    val metadata: Metadata?,
    val configuration: Configuration?
): Parcelable
