/*
 * Parcelable carrier for an auth token, an event string and the affected user.
 */
package com.cytero.auth.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class JourneyNotification(
    val authToken: String,
    val event: String,
    val user: NotificationUser
) : Parcelable
