/*
 * Parcelable line item with a title, whole-number amount and quantity.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LineItem(
    val title: String,
    val amount: Int,
    val quantity: Int
) : Parcelable
