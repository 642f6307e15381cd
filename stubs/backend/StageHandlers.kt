// Stand-in for the identity service backend's stage logic: what POST /api/client/stages/initiate
// and /api/client/stages/submit do for each stage type, one entry per type in stageHandlers.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.net.URI
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/**
 * A refused request: the server answers [status] with {"message": message}.
 */
internal class Refusal(val status: Int, message: String) : RuntimeException(message)

internal fun refuse(status: Int, message: String): Nothing = throw Refusal(status, message)

/**
 * One stage request of an execution. A handler whose initiate already carries the user's answer
 * (SSN, form) sets [accepted].
 */
internal class StageCall(
    val execution: Execution,
    val type: String,
    val stage: JsonObject,
    val data: JsonElement?,
    val outbox: MutableList<SentCode>
) {
    val user: User get() = execution.user
    var accepted = false

    fun obj(): JsonObject = data as? JsonObject ?: refuse(400, "data must be a JSON object")

    fun string(name: String): String = obj().str(name) ?: refuse(400, "data.$name is missing")
}

/**
 * What a stage type does on initiate and on submit. Each returns the reply body; submit returns
 * only when the result is accepted and refuses otherwise.
 */
internal class StageHandler(
    val initiate: (StageCall) -> Any = { encryptionKeyReply() },
    val submit: (StageCall) -> Any
)

private val random = SecureRandom()
private val ok = emptyMap<String, Any>()

internal val stageHandlers: Map<String, StageHandler> = mapOf(
    "totp-registration" to StageHandler(
        initiate = { call ->
            val secret = Totp.newSecret()
            call.execution.pending[call.type] = secret
            val label = URLEncoder.encode("Identity Service:${call.user.name}", "UTF-8").replace("+", "%20")
            mapOf("url" to "otpauth://totp/$label?secret=$secret&issuer=Identity%20Service&algorithm=SHA1&digits=6&period=30")
        },
        submit = { call ->
            val url = call.string("url")
            val code = call.string("code")
            val secret = call.execution.pending[call.type] ?: refuse(409, "TOTP registration was not initiated")
            val urlSecret = runCatching { URI(url).rawQuery }.getOrNull()?.split("&")
                ?.firstOrNull { it.startsWith("secret=") }?.removePrefix("secret=")
            if (urlSecret != secret) refuse(422, "url is not the otpauth URL issued for this registration")
            if (!Totp.verify(secret, code)) refuse(422, "wrong TOTP code")
            call.user.totpSecret = secret
            call.execution.pending.remove(call.type)
            ok
        }
    ),
    "totp-authentication" to StageHandler(
        submit = { call ->
            val otp = call.string("otp")
            val secret = call.user.totpSecret ?: refuse(409, "the user has no registered TOTP secret")
            if (!Totp.verify(secret, otp)) refuse(422, "wrong TOTP code")
            ok
        }
    ),
    "survey" to StageHandler(
        submit = { call ->
            val rating = call.obj().get("rating")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
                ?: refuse(400, "data.rating is missing")
            call.string("message")
            if (rating !in setOf(2, 5, 7, 9)) refuse(422, "rating must be one of 2, 5, 7, 9")
            ok
        }
    ),
    "form" to StageHandler(
        initiate = { call ->
            if ((call.data as? JsonObject)?.has("responses") == true) {
                checkForm(call)
                call.accepted = true
            }
            mapOf("pages" to (call.stage.getAsJsonObject("metadata")?.get("pages") ?: emptyList<Any>()))
        },
        submit = { call -> checkForm(call); ok }
    ),
    "document-signature" to StageHandler(
        submit = { call ->
            checkImage(call.string("signature"), "signature", png = true, notBlank = true)
            ok
        }
    ),
    "social-security-number" to StageHandler(
        initiate = { call ->
            if (ssnOf(call) != null) {
                checkSsn(call)
                call.accepted = true
            }
            encryptionKeyReply()
        },
        submit = { call -> checkSsn(call); ok }
    ),
    "phone-number-registration" to phoneHandler(),
    "phone-number-verification" to phoneHandler(),
    "device-registration" to StageHandler(
        submit = { call -> storeDeviceKey(call.user, call.obj()); ok }
    ),
    "device-authentication" to StageHandler(
        initiate = { call ->
            val nonce = randomBase64Url(32)
            call.execution.pending[call.type] = nonce
            mapOf("nonce" to nonce)
        },
        submit = { call ->
            val messageBytes = decodeBase64(call.string("message"), "message")
            val signatureBytes = decodeBase64(call.string("signature"), "signature")
            val nonce = call.execution.pending[call.type] ?: refuse(409, "device authentication was not initiated")
            val keys = call.user.deviceKeys.ifEmpty { refuse(409, "the user has no registered device") }
            val message = runCatching { JsonParser.parseString(String(messageBytes)).asJsonObject }.getOrNull()
                ?: refuse(400, "message is not Base64 of a JSON object")
            if (message.str("nonce") != nonce) refuse(422, "message does not hold the nonce issued for this authentication")
            if (message.str("executionId") != call.execution.id) refuse(422, "message does not name this execution")
            val verified = keys.any { key ->
                runCatching {
                    Signature.getInstance("SHA256withECDSA").run {
                        initVerify(ecPublicKey(key.publicKey))
                        update(messageBytes)
                        verify(signatureBytes)
                    }
                }.getOrDefault(false)
            }
            if (!verified) refuse(422, "signature does not verify with the user's registered device key")
            call.execution.pending.remove(call.type)
            ok
        }
    ),
    "webauthn-registration" to StageHandler(
        initiate = { call ->
            val challenge = randomBase64Url(32)
            call.execution.pending[call.type] = challenge
            mapOf(
                "publicKey" to mapOf(
                    "challenge" to challenge,
                    "rp" to mapOf("name" to "Identity Service", "icon" to brandingLogo(call), "id" to RP_ID),
                    "user" to mapOf("name" to call.user.name, "displayName" to call.user.name, "id" to call.user.id),
                    "pubKeyCredParams" to listOf(mapOf("type" to "public-key", "alg" to -7)),
                    "authenticatorSelection" to mapOf(
                        "authenticatorAttachment" to "platform",
                        "requireResidentKey" to false,
                        "userVerification" to "required"
                    ),
                    "timeout" to 60000
                )
            )
        },
        submit = { call ->
            val credential = webAuthnCredential(call)
            val response = credential.getAsJsonObject("response")
            val attestationObject = response.str("attestationObject")?.takeIf { it.isNotEmpty() }
                ?: refuse(400, "credential.response.attestationObject is missing")
            val id = credential.str("id")!!
            call.user.webAuthnCredentials += WebAuthnCredential(id, credential.str("rawId")?.ifEmpty { null } ?: id, attestationObject)
            call.execution.pending.remove(call.type)
            ok
        }
    ),
    "webauthn-authentication" to StageHandler(
        initiate = { call ->
            val credentials = call.user.webAuthnCredentials.ifEmpty { refuse(409, "the user has no registered WebAuthn credential") }
            val challenge = randomBase64Url(32)
            val sessionId = UUID.randomUUID().toString()
            call.execution.pending[call.type] = challenge
            call.execution.pending[call.type + "/session"] = sessionId
            mapOf(
                "sessionId" to sessionId,
                "requestOptions" to mapOf(
                    "challenge" to challenge,
                    "timeout" to 60000,
                    "rpId" to RP_ID,
                    "allowCredentials" to credentials.map { mapOf("type" to "public-key", "id" to it.rawId) }
                )
            )
        },
        submit = { call ->
            val sessionId = call.obj().str("sessionId")
            if (sessionId != null && sessionId != call.execution.pending[call.type + "/session"]) {
                refuse(422, "unknown sessionId")
            }
            val credential = webAuthnCredential(call)
            val id = credential.str("id")!!
            val rawId = credential.str("rawId")
            if (call.user.webAuthnCredentials.none { it.id == id || it.rawId == rawId }) {
                refuse(422, "credential $id is not registered for this user")
            }
            val response = credential.getAsJsonObject("response")
            if (response.str("authenticatorData").isNullOrEmpty() || response.str("signature").isNullOrEmpty()) {
                refuse(400, "credential.response needs authenticatorData and signature")
            }
            call.execution.pending.remove(call.type)
            call.execution.pending.remove(call.type + "/session")
            ok
        }
    ),
    "facial-enrollment" to StageHandler(
        initiate = { facialInitiateReply() },
        submit = { call ->
            val boxes = call.obj().getAsJsonObject("boxes") ?: refuse(400, "data.boxes is missing")
            val images = call.obj().getAsJsonObject("images") ?: refuse(400, "data.images is missing")
            if (boxes.size() != 3) refuse(422, "enrollment needs three boxes")
            boxes.entrySet().forEach { (name, box) ->
                val values = (box as? JsonObject)?.entrySet()?.map { it.value }
                if (values.isNullOrEmpty() || values.any { !it.isJsonPrimitive || !it.asJsonPrimitive.isNumber }) {
                    refuse(422, "box $name is not an object of numbers")
                }
            }
            if (images.size() != 3) refuse(422, "enrollment needs three images")
            images.entrySet().forEach { (name, image) ->
                checkImage(image.takeIf { it.isJsonPrimitive }?.asString ?: "", "image $name", png = false, notBlank = false)
            }
            ok
        }
    ),
    "facial-authentication-3d" to StageHandler(
        initiate = { facialInitiateReply() },
        submit = { call ->
            checkImage(call.string("image"), "image", png = false, notBlank = false)
            ok
        }
    ),
    "drivers-license" to StageHandler(
        submit = { call ->
            val person = call.obj().getAsJsonObject("person") ?: refuse(422, "person is missing")
            if (person.str("firstName").isNullOrBlank() || person.str("lastName").isNullOrBlank()) {
                refuse(422, "person needs firstName and lastName")
            }
            val document = call.obj().getAsJsonObject("identityDocument") ?: refuse(422, "identityDocument is missing")
            if (document.str("id").isNullOrBlank()) refuse(422, "identityDocument.id is missing")
            listOf("dateOfIssue", "dateOfExpiration").forEach { name ->
                val date = document.get(name) as? JsonObject
                if (date == null || listOf("year", "month", "day").any { date.get(it)?.isJsonPrimitive != true }) {
                    refuse(422, "identityDocument.$name needs year, month and day")
                }
            }
            ok
        }
    )
)

private const val RP_ID = "app.identity-service.example"

/**
 * Both phone stages: {action: "list"} lists the user's numbers, as digits without the leading "+"
 * (PhoneListAdapter adds it); {phoneNumber, type, method} sends a new code to that number (for
 * verification, one of the user's numbers); submit checks the last code sent to the number, and
 * registration then adds the number to the user's.
 */
private fun phoneHandler() = StageHandler(
    initiate = { call ->
        if (call.obj().str("action") == "list") {
            mapOf("phoneNumbers" to call.user.phoneNumbers.map { it.removePrefix("+") })
        } else {
            val number = call.string("phoneNumber")
            if (!number.matches(Regex("\\+\\d{8,15}"))) refuse(400, "phoneNumber must be + and 8 to 15 digits")
            if (call.type == "phone-number-verification" && number !in call.user.phoneNumbers) {
                refuse(422, "$number is not one of the user's phone numbers")
            }
            val code = random.nextInt(1_000_000).toString().padStart(6, '0')
            call.outbox += SentCode(call.execution.token, number, code, call.obj().str("type"), call.obj().str("method"))
            ok
        }
    },
    submit = { call ->
        val number = call.string("phoneNumber")
        val code = call.string("code")
        val sent = call.outbox.lastOrNull { it.phoneNumber == number } ?: refuse(409, "no code was sent to $number")
        if (sent.code != code) refuse(422, "wrong verification code")
        if (call.type == "phone-number-registration" && number !in call.user.phoneNumbers) {
            call.user.phoneNumbers += number
        }
        ok
    }
)

/**
 * Stores a DeviceRegistrationRequest's device and public key for the user (device-registration
 * stage and POST /api/client/devices).
 */
internal fun storeDeviceKey(user: User, data: JsonObject) {
    val fields = listOf("id", "nickname", "device", "publicKey").map {
        data.str(it)?.takeIf { v -> v.isNotEmpty() } ?: refuse(400, "$it is missing")
    }
    runCatching { ecPublicKey(fields[3]) }.getOrNull()
        ?: refuse(422, "publicKey is not Base64 of an X.509 EC P-256 public key")
    user.deviceKeys += DeviceKey(fields[0], fields[1], fields[2], fields[3], data.getAsJsonObject("notifications")?.str("token"))
}

private fun ecPublicKey(base64: String): PublicKey {
    val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(decodeBase64(base64, "publicKey")))
    require((key as ECPublicKey).params.curve.field.fieldSize == 256)
    return key
}

private fun checkForm(call: StageCall) {
    val responses = call.obj().getAsJsonArray("responses") ?: refuse(400, "data.responses is missing")
    val answers = responses.mapNotNull { it as? JsonObject }.associate { it.str("questionId") to it.str("response") }
    val fieldIds = call.stage.getAsJsonObject("metadata")?.getAsJsonArray("pages")
        ?.flatMap { page -> page.asJsonObject.getAsJsonArray("fields").map { it.asJsonObject.get("id").asString } }
        .orEmpty()
    val unanswered = fieldIds.filter { answers[it].isNullOrBlank() }
    if (unanswered.isNotEmpty()) refuse(422, "unanswered fields: ${unanswered.joinToString()}")
}

/**
 * The SSN in data: {"ssn": "…"} (models/Data) or the bare string.
 */
private fun ssnOf(call: StageCall): String? =
    (call.data as? JsonObject)?.str("ssn") ?: call.data?.takeIf { it.isJsonPrimitive }?.asString

private fun checkSsn(call: StageCall) {
    val ssn = ssnOf(call) ?: refuse(400, "data.ssn is missing")
    if (!ssn.matches(Regex("\\d{9}"))) refuse(400, "the SSN must be 9 digits")
    if (ssn != call.user.ssn) refuse(422, "the SSN does not match the user's")
}

/**
 * The credential of a WebAuthn submit, after checking its clientDataJSON holds the challenge
 * this execution's initiate issued.
 */
private fun webAuthnCredential(call: StageCall): JsonObject {
    val credential = call.obj().getAsJsonObject("credential") ?: refuse(400, "data.credential is missing")
    if (credential.str("id").isNullOrEmpty()) refuse(400, "credential.id is missing")
    val response = credential.getAsJsonObject("response") ?: refuse(400, "credential.response is missing")
    val challenge = call.execution.pending[call.type] ?: refuse(409, "${call.type} was not initiated")
    val clientData = runCatching {
        JsonParser.parseString(String(decodeBase64Url(response.str("clientDataJSON")!!))).asJsonObject
    }.getOrNull() ?: refuse(400, "credential.response.clientDataJSON is not base64url of a JSON object")
    val sent = runCatching { decodeBase64Url(clientData.str("challenge")!!) }.getOrNull()
    if (sent == null || !sent.contentEquals(decodeBase64Url(challenge))) {
        refuse(422, "clientDataJSON does not hold the challenge issued for this ${call.type}")
    }
    return credential
}

/**
 * Refuses unless [base64] decodes to an image javax.imageio reads (a PNG if [png]), and, if
 * [notBlank], one with more than one colour.
 */
private fun checkImage(base64: String, what: String, png: Boolean, notBlank: Boolean) {
    val bytes = decodeBase64(base64, what)
    val isPng = bytes.size > 8 && bytes.copyOf(4).contentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()))
    val isJpeg = bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()
    if (if (png) !isPng else !isJpeg) refuse(422, "$what is not a ${if (png) "PNG" else "JPEG"} image")
    val image = runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull()
        ?: refuse(422, "$what does not decode as an image")
    if (notBlank) {
        val first = image.getRGB(0, 0)
        val blank = (0 until image.height).all { y -> (0 until image.width).all { x -> image.getRGB(x, y) == first } }
        if (blank) refuse(422, "$what is blank")
    }
}

private fun decodeBase64(value: String, what: String): ByteArray =
    runCatching { Base64.getDecoder().decode(value.replace(Regex("\\s"), "")) }.getOrNull()
        ?: refuse(400, "$what is not valid Base64")

private fun decodeBase64Url(value: String): ByteArray = Base64.getUrlDecoder().decode(value.trim().trimEnd('='))

private fun randomBase64Url(size: Int): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(size).also { random.nextBytes(it) })

private fun encryptionKeyReply() = mapOf(
    "encryptionKey" to mapOf(
        "issuer" to "identity-service",
        "keyId" to UUID.randomUUID().toString(),
        "key" to Base64.getEncoder().encodeToString(ByteArray(32).also { random.nextBytes(it) })
    )
)

private fun facialInitiateReply() = mapOf(
    "encryptionKey" to Base64.getEncoder().encodeToString(ByteArray(32).also { random.nextBytes(it) }),
    "deviceKeyId" to UUID.randomUUID().toString(),
    "token" to randomBase64Url(24),
    "mobile" to mapOf(
        "appId" to "com.cytero.sdk",
        "expiryDate" to LocalDate.now().plusYears(1).toString(),
        "key" to randomBase64Url(32)
    )
)

private fun brandingLogo(call: StageCall): String =
    (call.execution.branding as? JsonObject)?.str("logo") ?: ""

internal fun JsonObject.str(name: String): String? =
    get(name)?.takeIf { it.isJsonPrimitive }?.asString

/**
 * RFC 6238 TOTP: HMAC-SHA1, 30-second steps, 6 digits; secrets in Base32 (RFC 4648, no padding).
 */
internal object Totp {
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun newSecret(): String = base32(ByteArray(20).also { random.nextBytes(it) })

    fun code(secret: String, timeMillis: Long): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(base32Decode(secret), "HmacSHA1"))
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 1000 / 30).array())
        val offset = hash.last().toInt() and 0x0F
        val binary = ByteBuffer.wrap(hash, offset, 4).int and 0x7FFFFFFF
        return (binary % 1_000_000).toString().padStart(6, '0')
    }

    /** The code of the current step or of the one before or after it. */
    fun verify(secret: String, code: String): Boolean {
        val now = System.currentTimeMillis()
        return (-1..1).any { code(secret, now + it * 30_000L) == code }
    }

    private fun base32(bytes: ByteArray): String {
        val out = StringBuilder()
        var buffer = 0
        var bits = 0
        for (b in bytes) {
            buffer = (buffer shl 8) or (b.toInt() and 0xFF)
            bits += 8
            while (bits >= 5) {
                out.append(ALPHABET[(buffer shr (bits - 5)) and 31])
                bits -= 5
            }
        }
        if (bits > 0) out.append(ALPHABET[(buffer shl (5 - bits)) and 31])
        return out.toString()
    }

    private fun base32Decode(text: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in text.uppercase().trimEnd('=').filter { !it.isWhitespace() }) {
            val value = ALPHABET.indexOf(c)
            require(value >= 0) { "not Base32: $c" }
            buffer = (buffer shl 5) or value
            bits += 5
            if (bits >= 8) {
                out.write((buffer shr (bits - 8)) and 0xFF)
                bits -= 8
            }
        }
        return out.toByteArray()
    }
}
