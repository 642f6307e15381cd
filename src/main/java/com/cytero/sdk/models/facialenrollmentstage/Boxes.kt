/*
 * Parcelable holder of three mutable boxes, close, medium and far, all non-null.
 */
package com.cytero.sdk.models.facialenrollmentstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Boxes(var close: Box, var medium: Box, var far: Box): Parcelable
