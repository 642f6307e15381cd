/*
 * Parcelable wrapper for a user id, which may be null.
 */
package com.cytero.auth.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationUser(
    val id: String?
) : Parcelable
