/*
 * Immutable parcelable pair of heading and subheading strings, with data-class equality and copy.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Details(
	val heading:String,
	val subheading:String
) : Parcelable
