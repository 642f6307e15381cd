// Stand-in for the FIDO2 platform authenticator (a device): makes EC P-256 credentials and
// assertions for the requests behind the client's pending intents, and keeps the credentials in
// memory for the run.
package com.google.android.gms.fido.fido2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.google.android.gms.fido.Fido
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import java.util.IdentityHashMap
import java.util.UUID

/**
 * The platform authenticator behind [Fido2ApiClient]. A run that launched one of the client's
 * pending intents gets the Intent the system would return to the app with [resultFor]; hand it
 * back with Activity.RESULT_OK to the launcher that started the pending intent.
 */
object Fido2StubAuthenticator {
    private const val ACTION = "com.google.android.gms.fido.fido2.STUB_AUTHENTICATOR"
    private const val SCHEME = "fido2-stub"
    private const val NOT_ALLOWED_ERR = 35

    private class Request(val context: Context, val options: Any, var result: Intent? = null)
    private class Credential(val privateKey: PrivateKey, val userHandle: ByteArray?, var signCount: Int)

    private val requests = HashMap<String, Request>()
    private val pendingIntents = IdentityHashMap<PendingIntent, String>()
    private val credentials = HashMap<String, Credential>()
    private val random = SecureRandom()

    internal fun pendingIntentFor(context: Context, options: Any): PendingIntent = synchronized(this) {
        val id = UUID.randomUUID().toString()
        requests[id] = Request(context.applicationContext ?: context, options)
        // The request id is in the data URI, so every request gets its own pending intent.
        val intent = Intent(ACTION, Uri.fromParts(SCHEME, id, null))
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE).also {
            pendingIntents[it] = id
        }
    }

    /** The result Intent for a pending intent the client gave. */
    @JvmStatic
    fun resultFor(pendingIntent: PendingIntent): Intent = synchronized(this) {
        result(pendingIntents[pendingIntent] ?: throw IllegalArgumentException("Not a FIDO2 pending intent"))
    }

    /** The result Intent for the Intent a FIDO2 pending intent started (the launched activity's Intent). */
    @JvmStatic
    fun resultFor(launchedIntent: Intent): Intent = synchronized(this) {
        val data = launchedIntent.data
        if (launchedIntent.action != ACTION || data?.scheme != SCHEME) {
            throw IllegalArgumentException("Not a FIDO2 request intent")
        }
        result(data.schemeSpecificPart)
    }

    /** The user's consent happens here: the first call makes the credential or assertion. */
    private fun result(id: String): Intent {
        val request = requests[id] ?: throw IllegalArgumentException("Unknown FIDO2 request")
        request.result?.let { return it }
        val credential = when (val options = request.options) {
            is PublicKeyCredentialCreationOptions -> register(request.context, options)
            is PublicKeyCredentialRequestOptions -> sign(request.context, options)
            else -> throw IllegalStateException("Unknown FIDO2 request options")
        }
        return Intent().putExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA, credential.serializeToBytes())
            .also { request.result = it }
    }

    private fun register(context: Context, options: PublicKeyCredentialCreationOptions): PublicKeyCredential {
        val rpId = options.rp.id
        val keyPair = KeyPairGenerator.getInstance("EC").apply {
            initialize(ECGenParameterSpec("secp256r1"))
        }.generateKeyPair()
        val credentialId = ByteArray(32).also { random.nextBytes(it) }
        credentials[key(rpId, credentialId)] = Credential(keyPair.private, options.user?.id, 0)

        val point = (keyPair.public as ECPublicKey).w
        // COSE_Key: kty EC2, alg ES256, crv P-256, x, y
        val coseKey = cborMap(
            cborInt(1) to cborInt(2), cborInt(3) to cborInt(-7), cborInt(-1) to cborInt(1),
            cborInt(-2) to cborBytes(unsigned32(point.affineX)), cborInt(-3) to cborBytes(unsigned32(point.affineY))
        )
        // Flags: user present, user verified, attested credential data included.
        val authenticatorData = sha256(rpId.toByteArray()) + byteArrayOf(0x45) + int32(0) +
            ByteArray(16) + byteArrayOf((credentialId.size shr 8).toByte(), credentialId.size.toByte()) +
            credentialId + coseKey
        val attestationObject = cborMap(
            cborText("fmt") to cborText("none"),
            cborText("attStmt") to cborMap(),
            cborText("authData") to cborBytes(authenticatorData)
        )
        val clientData = clientDataJson("webauthn.create", options.challenge, origin(context, rpId))
        return PublicKeyCredential(
            "public-key", base64Url(credentialId), credentialId,
            AuthenticatorAttestationResponse(credentialId, clientData, attestationObject)
        )
    }

    private fun sign(context: Context, options: PublicKeyCredentialRequestOptions): PublicKeyCredential {
        val rpId = options.rpId
        val credentialId = options.allowList.orEmpty().map { it.id }
            .firstOrNull { credentials.containsKey(key(rpId, it)) }
            ?: return PublicKeyCredential(
                "public-key", "", ByteArray(0),
                AuthenticatorErrorResponse(NOT_ALLOWED_ERR, "No allowed credential is held by this authenticator")
            )
        val credential = credentials.getValue(key(rpId, credentialId))
        credential.signCount++
        // Flags: user present, user verified.
        val authenticatorData = sha256(rpId.toByteArray()) + byteArrayOf(0x05) + int32(credential.signCount)
        val clientData = clientDataJson("webauthn.get", options.challenge, origin(context, rpId))
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(credential.privateKey)
            update(authenticatorData)
            update(sha256(clientData))
            sign()
        }
        return PublicKeyCredential(
            "public-key", base64Url(credentialId), credentialId,
            AuthenticatorAssertionResponse(credentialId, clientData, authenticatorData, signature, credential.userHandle)
        )
    }

    private fun key(rpId: String, credentialId: ByteArray) = rpId + " " + base64Url(credentialId)

    private fun clientDataJson(type: String, challenge: ByteArray, origin: String): ByteArray =
        JSONObject().put("type", type).put("challenge", base64Url(challenge)).put("origin", origin)
            .toString().toByteArray()

    /** An app's origin is the hash of its signing certificate; without one, the relying party's web origin. */
    @Suppress("DEPRECATION")
    private fun origin(context: Context, rpId: String): String {
        val signature = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
        return if (signature != null) "android:apk-key-hash:" + base64Url(sha256(signature.toByteArray()))
        else "https://$rpId"
    }

    private fun base64Url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun int32(value: Int) = ByteBuffer.allocate(4).putInt(value).array()

    private fun unsigned32(value: BigInteger): ByteArray {
        val bytes = value.toByteArray().takeLast(32).toByteArray()
        return ByteArray(32 - bytes.size) + bytes
    }

    // Minimal CBOR (RFC 8949) for the attestation object and the COSE key.
    private fun cborHead(major: Int, value: Long): ByteArray {
        val type = major shl 5
        return when {
            value < 24 -> byteArrayOf((type or value.toInt()).toByte())
            value < 0x100 -> byteArrayOf((type or 24).toByte(), value.toByte())
            value < 0x10000 -> byteArrayOf((type or 25).toByte(), (value shr 8).toByte(), value.toByte())
            else -> byteArrayOf((type or 26).toByte()) + int32(value.toInt())
        }
    }

    private fun cborInt(value: Int) = if (value >= 0) cborHead(0, value.toLong()) else cborHead(1, -1L - value)

    private fun cborBytes(bytes: ByteArray) = cborHead(2, bytes.size.toLong()) + bytes

    private fun cborText(text: String) = text.toByteArray().let { cborHead(3, it.size.toLong()) + it }

    private fun cborMap(vararg entries: Pair<ByteArray, ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(cborHead(5, entries.size.toLong()))
        entries.forEach { (k, v) -> out.write(k); out.write(v) }
        return out.toByteArray()
    }
}
