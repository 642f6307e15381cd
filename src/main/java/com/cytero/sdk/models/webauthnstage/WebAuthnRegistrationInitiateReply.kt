/*
 * Immutable Parcelable model of a WebAuthn registration-initiation reply, nesting the
 * credential-creation options so the whole tree can travel between Android components.
 */
package com.cytero.sdk.models.webauthnstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WebAuthnRegistrationInitiateReply(
    val publicKey: PublicKey,
) : Parcelable {

    /**
     * Every nested type is also Parcelable, which Parcelize needs to write the full tree into a
     * Parcel.
     */
    @Parcelize
    data class PublicKey(
        val challenge: String,
        val rp: Rp,
        val user: User,
        val pubKeyCredParams: List<PubKeyCredParam>,
        val authenticatorSelection: AuthenticatorSelection,
        val timeout: Long,
    ) : Parcelable {
        @Parcelize
        data class AuthenticatorSelection(
            val authenticatorAttachment: String,
            val requireResidentKey: Boolean,
            val userVerification: String,
        ) : Parcelable

        /**
         * alg holds an integer algorithm identifier, following the WebAuthn COSE numbering.
         */
        @Parcelize
        data class PubKeyCredParam(
            val type: String,
            val alg: Int,
        ) : Parcelable

        @Parcelize
        data class Rp(
            val name: String,
            val icon: String,
            val id: String,
        ) : Parcelable

        /**
         * name and displayName may be null while id is required, so consumers must handle absent
         * names.
         */
        @Parcelize
        data class User(
            val name: String?,
            val displayName: String?,
            val id: String,
        ) : Parcelable
    }
}
