/*
 * Parcelable wrapper for a signature string; as a plain class, equality is by reference, not
 * content.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class DocumentSignatureRequest(val signature: String) : Parcelable
