// Stand-in for the FIDO2 platform client (a device): the credential and authenticator responses
// the platform hands back in the result Intent, serialized as bytes.
package com.google.android.gms.fido.fido2.api.common

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/** Response of an authenticator to a registration or sign request. */
abstract class AuthenticatorResponse {
    abstract val clientDataJSON: ByteArray
}

class AuthenticatorAttestationResponse internal constructor(
    val keyHandle: ByteArray,
    override val clientDataJSON: ByteArray,
    val attestationObject: ByteArray
) : AuthenticatorResponse()

class AuthenticatorAssertionResponse internal constructor(
    val keyHandle: ByteArray,
    override val clientDataJSON: ByteArray,
    val authenticatorData: ByteArray,
    val signature: ByteArray,
    val userHandle: ByteArray?
) : AuthenticatorResponse()

/** A failed request; [errorCodeAsInt] is the WebAuthn DOMException code. */
class AuthenticatorErrorResponse internal constructor(
    val errorCodeAsInt: Int,
    val errorMessage: String?
) : AuthenticatorResponse() {
    override val clientDataJSON: ByteArray
        get() = throw UnsupportedOperationException("An error response has no client data")
}

/** A WebAuthn credential: [id] is the base64url form of [rawId]. */
class PublicKeyCredential internal constructor(
    val type: String,
    val id: String,
    val rawId: ByteArray,
    val response: AuthenticatorResponse
) {
    /**
     * The bytes are a DataOutputStream record of type, id, rawId, a response tag and
     * length-prefixed fields, unlike the Play services class, which writes its SafeParcelable
     * form; only this stub's deserializeFromBytes reads them back.
     */
    fun serializeToBytes(): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeUTF(type)
            out.writeUTF(id)
            out.writeBlob(rawId)
            when (response) {
                is AuthenticatorAttestationResponse -> {
                    out.writeByte(ATTESTATION)
                    out.writeBlob(response.keyHandle)
                    out.writeBlob(response.clientDataJSON)
                    out.writeBlob(response.attestationObject)
                }
                is AuthenticatorAssertionResponse -> {
                    out.writeByte(ASSERTION)
                    out.writeBlob(response.keyHandle)
                    out.writeBlob(response.clientDataJSON)
                    out.writeBlob(response.authenticatorData)
                    out.writeBlob(response.signature)
                    out.writeBlob(response.userHandle)
                }
                is AuthenticatorErrorResponse -> {
                    out.writeByte(ERROR)
                    out.writeInt(response.errorCodeAsInt)
                    out.writeBlob(response.errorMessage?.toByteArray())
                }
                else -> throw IllegalStateException("Unknown response type")
            }
        }
        return bytes.toByteArray()
    }

    companion object {
        private const val ATTESTATION = 0
        private const val ASSERTION = 1
        private const val ERROR = 2

        @JvmStatic
        fun deserializeFromBytes(serializedBytes: ByteArray): PublicKeyCredential =
            DataInputStream(ByteArrayInputStream(serializedBytes)).use { input ->
                val type = input.readUTF()
                val id = input.readUTF()
                val rawId = input.readBlob()!!
                val response = when (input.readByte().toInt()) {
                    ATTESTATION -> AuthenticatorAttestationResponse(
                        input.readBlob()!!, input.readBlob()!!, input.readBlob()!!
                    )
                    ASSERTION -> AuthenticatorAssertionResponse(
                        input.readBlob()!!, input.readBlob()!!, input.readBlob()!!, input.readBlob()!!,
                        input.readBlob()
                    )
                    ERROR -> AuthenticatorErrorResponse(input.readInt(), input.readBlob()?.let { String(it) })
                    else -> throw IllegalArgumentException("Not a serialized PublicKeyCredential")
                }
                PublicKeyCredential(type, id, rawId, response)
            }

        /** Length-prefixed bytes; length -1 stands for null. */
        private fun DataOutputStream.writeBlob(bytes: ByteArray?) {
            writeInt(bytes?.size ?: -1)
            if (bytes != null) write(bytes)
        }

        private fun DataInputStream.readBlob(): ByteArray? {
            val size = readInt()
            return if (size < 0) null else ByteArray(size).also { readFully(it) }
        }
    }
}
