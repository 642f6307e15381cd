// Stand-in for the identity service backend (JourneyClient's https://app.identity-service.example):
// an HTTP server on 127.0.0.1 that tests and the example start in-process. State lives in memory,
// seeded from backend/executions.json; every reply is computed from that state and the request.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path

class BackendStub private constructor(private val server: HttpServer, seed: String) {

    private val users = LinkedHashMap<String, User>()
    private val executions = mutableListOf<Execution>()
    private val outbox = mutableListOf<SentCode>()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    init {
        Seed.load(seed, users, executions)
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    /** "http://127.0.0.1:PORT"; JourneyConfig's base URL option takes it. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    /**
     * Adds an execution in the seed's format (an object of its "executions" list, with "userId"
     * of a seeded user or an inline "user"); returns its token.
     */
    fun addExecution(json: String): String = synchronized(this) {
        Seed.parseExecution(JsonParser.parseString(json).asJsonObject, users).also { executions += it }.token
    }

    /** Every code "sent" by SMS, oldest first. */
    fun sentCodes(): List<SentCode> = synchronized(this) { outbox.toList() }

    /** The last code sent to [phoneNumber] (e.g. "+14155550123"), or null. */
    fun lastCode(phoneNumber: String): String? = synchronized(this) { outbox.lastOrNull { it.phoneNumber == phoneNumber }?.code }

    /** The stage results accepted for the execution of [token], in order. */
    fun acceptedSubmits(token: String): List<AcceptedSubmit> = synchronized(this) { execution(token).accepted.toList() }

    /** Types of the stages the execution's submit has completed, in pipeline order. */
    fun completedStages(token: String): List<String> = synchronized(this) {
        execution(token).let { e -> e.stages.indices.filter { it in e.completed }.map { e.stages[it].get("type").asString } }
    }

    /** Type of the execution's first stage not yet completed, or null when all are. */
    fun currentStage(token: String): String? = synchronized(this) {
        execution(token).let { e -> e.currentStageIndex?.let { e.stages[it].get("type").asString } }
    }

    /** Devices registered for the user of the execution of [token]. */
    fun deviceKeys(token: String): List<DeviceKey> = synchronized(this) { execution(token).user.deviceKeys.toList() }

    /** WebAuthn credentials registered for the user of the execution of [token]. */
    fun webAuthnCredentials(token: String): List<WebAuthnCredential> =
        synchronized(this) { execution(token).user.webAuthnCredentials.toList() }

    /** The Base32 TOTP secret of the user of the execution of [token], or null. */
    fun totpSecret(token: String): String? = synchronized(this) { execution(token).user.totpSecret }

    private fun execution(token: String) = executions.firstOrNull { it.token == token } ?: error("no execution with token $token")

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path.startsWith("/assets/")) return sendAsset(exchange)
        val (status, body) = try {
            synchronized(this) { 200 to route(exchange) }
        } catch (e: Refusal) {
            e.status to mapOf("message" to e.message)
        } catch (e: JsonParseException) {
            400 to mapOf("message" to "malformed JSON body: ${e.message}")
        } catch (e: RuntimeException) {
            // Gson's accessors throw these for a value of the wrong JSON kind.
            if (e is IllegalStateException || e is UnsupportedOperationException || e is ClassCastException) {
                400 to mapOf("message" to "malformed request: ${e.message}")
            } else {
                e.printStackTrace()
                500 to mapOf("message" to "internal error: $e")
            }
        }
        // Seeded asset URLs (logos, avatars) point at this server.
        val bytes = gson.toJson(body).replace("{baseUrl}", baseUrl).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Serves every /assets/ image as a small solid PNG, coloured by its name. */
    private fun sendAsset(exchange: HttpExchange) {
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = exchange.requestURI.path.hashCode() and 0x7f7f7f
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        fun expect(m: String) {
            if (method != m) refuse(405, "$path takes $m, not $method")
        }
        return when {
            path.startsWith("/api/client/shortcodes/") -> {
                expect("GET")
                val code = path.removePrefix("/api/client/shortcodes/")
                val execution = executions.firstOrNull { it.shortcode == code } ?: refuse(404, "unknown shortcode '$code'")
                mapOf("token" to execution.token, "uri" to "$baseUrl/s/$code")
            }
            path == "/api/client/executions/bootstrap" -> {
                expect("GET")
                val e = authorized(exchange)
                mapOf(
                    "id" to e.id, "pipeline" to e.pipeline, "session" to e.session, "agent" to e.agent,
                    "branding" to e.branding, "language" to e.language
                )
            }
            path == "/api/client/executions/submit" -> {
                expect("POST")
                val e = authorized(exchange)
                val index = e.acceptedIndex ?: refuse(409, "no stage result of this execution awaits submitting")
                e.completed += index
                e.acceptedIndex = null
                emptyMap<String, Any>()
            }
            path == "/api/client/devices" -> {
                expect("POST")
                val e = authorized(exchange)
                val data = body(exchange)
                storeDeviceKey(e.user, data)
                // Registering the device is the result of a pending device-registration stage.
                e.stages.indices.firstOrNull { it !in e.completed && e.stages[it].get("type").asString == "device-registration" }
                    ?.let { e.accept(it, "device-registration", data) }
                emptyMap<String, Any>()
            }
            path == "/api/client/stages/initiate" || path == "/api/client/stages/submit" -> {
                expect("POST")
                val e = authorized(exchange)
                val request = body(exchange)
                val type = request.str("type") ?: refuse(400, "type is missing")
                val handler = stageHandlers[type] ?: refuse(400, "unknown stage type '$type'")
                val index = e.stageIndex(type)
                val data: JsonElement? = request.get("data")
                val call = StageCall(e, type, e.stages[index], data, outbox)
                if (path.endsWith("/submit")) {
                    handler.submit(call).also { e.accept(index, type, data) }
                } else {
                    handler.initiate(call).also { if (call.accepted) e.accept(index, type, data) }
                }
            }
            else -> refuse(404, "no endpoint $method $path")
        }
    }

    /** The execution of the request's Bearer token (an execution or registration token). */
    private fun authorized(exchange: HttpExchange): Execution {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: refuse(401, "missing Authorization header")
        val token = header.removePrefix("Bearer ").trim()
        if (!header.startsWith("Bearer ") || token.isEmpty()) refuse(401, "Authorization must be a Bearer token")
        return executions.firstOrNull { it.token == token } ?: refuse(401, "unknown token")
    }

    private fun body(exchange: HttpExchange): JsonObject {
        val text = exchange.requestBody.use { String(it.readBytes()) }
        if (text.isBlank()) return JsonObject()
        return JsonParser.parseString(text) as? JsonObject ?: refuse(400, "the body must be a JSON object")
    }

    companion object {
        /** Class-path location of the seed data. */
        const val SEED_RESOURCE = "/backend/executions.json"

        /**
         * Starts the server on 127.0.0.1:[port] (0: any free port), seeded from [seedPath] or,
         * when null, from [SEED_RESOURCE] on the class path.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seedPath: Path? = null): BackendStub {
            val seed = seedPath?.let { Files.readString(it) }
                ?: BackendStub::class.java.getResourceAsStream(SEED_RESOURCE)?.use { String(it.readBytes()) }
                ?: error("seed $SEED_RESOURCE is not on the class path")
            return BackendStub(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), seed)
        }

        /** The RFC 6238 code of a Base32 [secret] at [timeMillis], as the backend expects it. */
        @JvmStatic
        @JvmOverloads
        fun totpCode(secret: String, timeMillis: Long = System.currentTimeMillis()): String = Totp.code(secret, timeMillis)
    }
}
