// Stand-in for the identity service backend's records: executions, their users and what the
// stages store for them. Read from the seed JSON (backend/executions.json) or added by tests.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A user's data held by the backend. Stages check against it and change it (a registered TOTP
 * secret, a registered phone number, device keys, WebAuthn credentials).
 */
class User(
    val id: String,
    val name: String,
    val phoneNumbers: MutableList<String>,
    var ssn: String?,
    var totpSecret: String?
) {
    val deviceKeys = mutableListOf<DeviceKey>()
    val webAuthnCredentials = mutableListOf<WebAuthnCredential>()
}

/**
 * A registered device; publicKey is Base64 of the X.509 encoding of an EC P-256 public key.
 */
data class DeviceKey(
    val deviceId: String,
    val nickname: String,
    val device: String,
    val publicKey: String,
    val pushToken: String?
)

/**
 * A registered WebAuthn credential; ids as the client sent them (base64url).
 */
data class WebAuthnCredential(val id: String, val rawId: String, val attestationObject: String)

/**
 * A code "sent" by SMS to a phone number, kept in the backend's outbox.
 */
data class SentCode(
    val token: String,
    val phoneNumber: String,
    val code: String,
    val type: String?,
    val method: String?
)

/**
 * A stage result the backend accepted; data is the request's data as JSON text.
 */
data class AcceptedSubmit(val type: String, val data: String)

/**
 * One pipeline execution, found by its token (Bearer) or its shortcode. pipeline, session, agent
 * and branding are served in the bootstrap as they were seeded.
 */
class Execution(
    val id: String,
    val token: String,
    val shortcode: String?,
    val user: User,
    val pipeline: JsonObject,
    val session: JsonElement?,
    val agent: JsonElement?,
    val branding: JsonElement?,
    val language: String?
) {
    val stages: List<JsonObject> = pipeline.getAsJsonArray("stages").map { it.asJsonObject }

    /** Indexes of the stages the execution's submit has completed. */
    val completed = mutableSetOf<Int>()

    /** Index of the stage whose result was accepted and awaits the execution's submit. */
    var acceptedIndex: Int? = null

    /** Per stage type: what initiate issued (secret, nonce, challenge) for the submit to check. */
    val pending = mutableMapOf<String, String>()

    val accepted = mutableListOf<AcceptedSubmit>()

    /** The first stage not yet completed, or null when the pipeline is done. */
    val currentStageIndex: Int? get() = stages.indices.firstOrNull { it !in completed }

    /**
     * Index of the first stage of this type not yet completed; refuses a type the pipeline lacks
     * or has completed.
     */
    fun stageIndex(type: String): Int {
        val indexes = stages.indices.filter { stages[it].get("type").asString == type }
        if (indexes.isEmpty()) refuse(400, "stage '$type' is not part of this execution's pipeline")
        return indexes.firstOrNull { it !in completed }
            ?: refuse(409, "stage '$type' of this execution is already completed")
    }

    fun accept(index: Int, type: String, data: JsonElement?) {
        acceptedIndex = index
        accepted += AcceptedSubmit(type, data?.toString() ?: "null")
    }
}

/**
 * Reads the seed format: {"users": [user…], "executions": [execution…]}. An execution names its
 * user by "userId" or holds one inline as "user".
 */
internal object Seed {
    fun load(json: String, users: MutableMap<String, User>, executions: MutableList<Execution>) {
        val root = JsonParser.parseString(json).asJsonObject
        root.getAsJsonArray("users")?.forEach { parseUser(it.asJsonObject).let { u -> users[u.id] = u } }
        root.getAsJsonArray("executions")?.forEach { executions += parseExecution(it.asJsonObject, users) }
    }

    fun parseExecution(e: JsonObject, users: MutableMap<String, User>): Execution {
        val user = e.getAsJsonObject("user")?.let { parseUser(it).also { u -> users[u.id] = u } }
            ?: users[e.get("userId").asString]
            ?: error("execution ${e.get("id")}: unknown user ${e.get("userId")}")
        val pipeline = e.getAsJsonObject("pipeline")
        pipeline.getAsJsonArray("stages").forEach {
            val type = it.asJsonObject.get("type").asString
            require(type in stageHandlers) { "execution ${e.get("id")}: unknown stage type $type" }
        }
        return Execution(
            e.get("id").asString,
            e.get("token").asString,
            e.get("shortcode")?.asString,
            user,
            pipeline,
            e.get("session"),
            e.get("agent"),
            e.get("branding"),
            e.get("language")?.asString
        )
    }

    private fun parseUser(u: JsonObject) = User(
        u.get("id").asString,
        u.get("name").asString,
        u.getAsJsonArray("phoneNumbers")?.map { it.asString }?.toMutableList() ?: mutableListOf(),
        u.get("ssn")?.asString,
        u.get("totpSecret")?.asString
    )
}
