/*
 * Immutable, non-parcelable value grouping id, nickname, device, public key and notification
 * settings.
 */
package com.cytero.sdk.models.webauthnstage

data class DeviceRegistrationRequest(
    val id: String,
    val nickname: String,
    val device: String,
    val publicKey: String,
    val notifications: Notifications,
) {
    /**
     * Platform and token pair that the outer equality compares by value.
     */
    data class Notifications(
        val platform: String,
        val token: String,
    )
}
