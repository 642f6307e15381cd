/*
 * Mutable parcelable record pairing id, rawId and type strings with a nested Response, which
 * Parcelize writes into the same parcel.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Credential(var id: String, var rawId: String, var type: String, var response: Response) : Parcelable
