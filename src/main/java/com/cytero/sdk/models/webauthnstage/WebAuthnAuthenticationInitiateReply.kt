/*
 * Models a reply that starts WebAuthn authentication: a session id plus request options. Every
 * nested level is also Parcelable, so the whole reply can be written to a Parcel.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class WebAuthnAuthenticationInitiateReply(
    val sessionId: String,
    val requestOptions: RequestOptions
):Parcelable {

    @Parcelize
    internal data class RequestOptions(
        val challenge: String,
        val timeout: Int,
        val rpId: String,
        val allowCredentials: List<AllowCredentials>
    ):Parcelable

    /**
     * Each entry gives the type and id of one credential the authenticator may use.
     */
    @Parcelize
    internal data class AllowCredentials(
        val type: String,
        val id: String
    ):Parcelable
}
