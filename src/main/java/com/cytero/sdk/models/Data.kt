/*
 * Immutable parcelable wrapper around one ssn string, so it can travel in Bundles or Intents.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
	val ssn: String
) : Parcelable
