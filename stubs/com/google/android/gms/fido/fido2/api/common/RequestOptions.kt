// Stand-in for the FIDO2 platform client (a device): the WebAuthn request options the client
// takes (PublicKeyCredentialCreationOptions, PublicKeyCredentialRequestOptions and their parts).
package com.google.android.gms.fido.fido2.api.common

import com.google.android.gms.fido.common.Transport

/** Authenticator attachment modality. */
enum class Attachment(private val value: String) {
    PLATFORM("platform"),
    CROSS_PLATFORM("cross-platform");

    override fun toString(): String = value
}

/**
 * Holds only the attachment, while the Play services builder can also set the resident-key
 * requirement.
 */
class AuthenticatorSelectionCriteria private constructor(val attachment: Attachment?) {
    class Builder {
        private var attachment: Attachment? = null

        fun setAttachment(attachment: Attachment?): Builder = apply { this.attachment = attachment }

        fun build(): AuthenticatorSelectionCriteria = AuthenticatorSelectionCriteria(attachment)
    }
}

/** The relying party: [id] is the rpId whose SHA-256 goes into the authenticator data. */
class PublicKeyCredentialRpEntity(val id: String, val name: String, val icon: String?)

/** The user account; [id] is returned as the userHandle of later assertions. */
class PublicKeyCredentialUserEntity(
    val id: ByteArray,
    val name: String,
    val icon: String?,
    val displayName: String
)

/** A credential type and COSE algorithm the relying party accepts. */
class PublicKeyCredentialParameters(val type: String, val algorithm: Int)

/** A credential the relying party allows, by its raw [id]. */
class PublicKeyCredentialDescriptor(val type: String, val id: ByteArray, val transports: List<Transport>?)

/**
 * Holds only rp, user, challenge, parameters and authenticatorSelection, while the Play services
 * class also takes a timeout, an exclude list, extensions and more, which this stub has no setters
 * for.
 */
class PublicKeyCredentialCreationOptions private constructor(
    val rp: PublicKeyCredentialRpEntity,
    val user: PublicKeyCredentialUserEntity?,
    val challenge: ByteArray,
    val parameters: List<PublicKeyCredentialParameters>,
    val authenticatorSelection: AuthenticatorSelectionCriteria?
) {
    class Builder {
        private var rp: PublicKeyCredentialRpEntity? = null
        private var user: PublicKeyCredentialUserEntity? = null
        private var challenge: ByteArray? = null
        private var parameters: List<PublicKeyCredentialParameters> = emptyList()
        private var authenticatorSelection: AuthenticatorSelectionCriteria? = null

        fun setRp(rp: PublicKeyCredentialRpEntity): Builder = apply { this.rp = rp }

        fun setUser(user: PublicKeyCredentialUserEntity): Builder = apply { this.user = user }

        fun setChallenge(challenge: ByteArray): Builder = apply { this.challenge = challenge }

        fun setParameters(parameters: List<PublicKeyCredentialParameters>): Builder =
            apply { this.parameters = parameters }

        fun setAuthenticatorSelection(authenticatorSelection: AuthenticatorSelectionCriteria?): Builder =
            apply { this.authenticatorSelection = authenticatorSelection }

        fun build(): PublicKeyCredentialCreationOptions = PublicKeyCredentialCreationOptions(
            requireNotNull(rp) { "rp is required" },
            user,
            requireNotNull(challenge) { "challenge is required" },
            parameters,
            authenticatorSelection
        )
    }
}

/**
 * Lacks the request id, token binding and extensions that the Play services class also takes.
 */
class PublicKeyCredentialRequestOptions private constructor(
    val challenge: ByteArray,
    val timeoutSeconds: Double?,
    val rpId: String,
    val allowList: List<PublicKeyCredentialDescriptor>?
) {
    class Builder {
        private var challenge: ByteArray? = null
        private var timeoutSeconds: Double? = null
        private var rpId: String? = null
        private var allowList: List<PublicKeyCredentialDescriptor>? = null

        fun setChallenge(challenge: ByteArray): Builder = apply { this.challenge = challenge }

        fun setTimeoutSeconds(timeoutSeconds: Double?): Builder = apply { this.timeoutSeconds = timeoutSeconds }

        fun setRpId(rpId: String): Builder = apply { this.rpId = rpId }

        fun setAllowList(allowList: List<PublicKeyCredentialDescriptor>?): Builder =
            apply { this.allowList = allowList }

        fun build(): PublicKeyCredentialRequestOptions = PublicKeyCredentialRequestOptions(
            requireNotNull(challenge) { "challenge is required" },
            timeoutSeconds,
            requireNotNull(rpId) { "rpId is required" },
            allowList
        )
    }
}
