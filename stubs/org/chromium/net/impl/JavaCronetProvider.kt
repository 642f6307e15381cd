// Stand-in for a Cronet engine (cronet-api is served, its engines are native or not served): an
// engine provider over java.net.HttpURLConnection. CronetProvider.getAllProviders finds it by this
// class name, so CronetEngine.Builder(context).build() gives its engine.
@file:Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")

package org.chromium.net.impl

import android.content.Context
import org.chromium.net.ApiVersion
import org.chromium.net.BidirectionalStream
import org.chromium.net.CallbackException
import org.chromium.net.CronetEngine
import org.chromium.net.CronetException
import org.chromium.net.CronetProvider
import org.chromium.net.ExperimentalBidirectionalStream
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.ICronetEngineBuilder
import org.chromium.net.NetworkException
import org.chromium.net.UploadDataProvider
import org.chromium.net.UploadDataSink
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandlerFactory
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.AbstractMap
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Cronet provider whose engine carries each UrlRequest over HttpURLConnection: method, headers and
 * the upload body (read from the UploadDataProvider on its executor), then onResponseStarted,
 * onReadCompleted for each read, and onSucceeded at the end of the body, on the request's executor.
 * Error statuses are ordinary responses; I/O errors end in onFailed, cancel() in onCanceled.
 * Redirects are followed by HttpURLConnection, without onRedirectReceived.
 */
class JavaCronetProvider(context: Context) : CronetProvider(context) {

    override fun createBuilder(): CronetEngine.Builder = CronetEngine.Builder(EngineBuilder())

    override fun getName(): String = PROVIDER_NAME_FALLBACK

    override fun getVersion(): String = ApiVersion.getCronetVersion()

    override fun isEnabled(): Boolean = true

    private class EngineBuilder : ICronetEngineBuilder() {
        private var userAgent: String? = null

        /**
         * Pins, QUIC, HTTP/2, the cache, SDCH, the storage path, experimental options and the
         * library loader are accepted and ignored, whereas a Cronet engine applies them; only the
         * user agent is kept.
         */
        override fun addPublicKeyPins(hostName: String?, pinsSha256: MutableSet<ByteArray>?, includeSubdomains: Boolean, expirationDate: Date?) = this
        override fun addQuicHint(host: String?, port: Int, alternatePort: Int) = this
        override fun enableHttp2(value: Boolean) = this
        override fun enableHttpCache(cacheMode: Int, maxSize: Long) = this
        override fun enablePublicKeyPinningBypassForLocalTrustAnchors(value: Boolean) = this
        override fun enableQuic(value: Boolean) = this
        override fun enableSdch(value: Boolean) = this
        override fun setExperimentalOptions(options: String?) = this
        override fun setLibraryLoader(loader: CronetEngine.Builder.LibraryLoader?) = this
        override fun setStoragePath(value: String?) = this
        override fun setUserAgent(userAgent: String?) = apply { this.userAgent = userAgent }
        override fun getDefaultUserAgent(): String = "Cronet/" + ApiVersion.getCronetVersion()
        override fun build(): ExperimentalCronetEngine = Engine(userAgent ?: defaultUserAgent)
    }

    private class Engine(private val userAgent: String) : ExperimentalCronetEngine() {
        override fun getVersionString(): String = "Cronet/" + ApiVersion.getCronetVersionWithLastChange()
        /**
         * Shutdown does nothing, so unlike Cronet it never refuses while requests are still
         * running.
         */
        override fun shutdown() {}
        override fun startNetLogToFile(fileName: String?, logAll: Boolean) {}
        override fun stopNetLog() {}
        override fun getGlobalMetricsDeltas(): ByteArray = ByteArray(0)
        /**
         * This returns the JDK's own URLConnection rather than one carried by Cronet, and the
         * engine's user agent is not set on it.
         */
        override fun openConnection(url: URL): URLConnection = url.openConnection()
        /**
         * Both the stream handler factory and bidirectional streams are served by Cronet engines;
         * here they throw.
         */
        override fun createURLStreamHandlerFactory(): URLStreamHandlerFactory =
            throw UnsupportedOperationException("Not served by this engine")
        override fun newBidirectionalStreamBuilder(
            url: String?, callback: BidirectionalStream.Callback?, executor: Executor?
        ): ExperimentalBidirectionalStream.Builder =
            throw UnsupportedOperationException("HttpURLConnection has no bidirectional streams")

        override fun newUrlRequestBuilder(
            url: String, callback: UrlRequest.Callback, executor: Executor
        ): ExperimentalUrlRequest.Builder = RequestBuilder(url, callback, executor, userAgent)
    }

    private class RequestBuilder(
        private val url: String,
        private val callback: UrlRequest.Callback,
        private val executor: Executor,
        private val userAgent: String
    ) : ExperimentalUrlRequest.Builder() {
        private var method: String? = null
        private val headers = ArrayList<Pair<String, String>>()
        private var upload: UploadDataProvider? = null
        private var uploadExecutor: Executor? = null

        override fun setHttpMethod(method: String) = apply { this.method = method }
        override fun addHeader(header: String, value: String) = apply { headers.add(header to value) }
        /**
         * Cache, priority and the direct-executor flag are ignored, so a callback run inline is
         * not refused as Cronet refuses it.
         */
        override fun disableCache() = this
        override fun setPriority(priority: Int) = this
        override fun allowDirectExecutor() = this
        override fun setUploadDataProvider(uploadDataProvider: UploadDataProvider, executor: Executor) = apply {
            upload = uploadDataProvider
            uploadExecutor = executor
        }

        /**
         * There is no check that an upload comes with a Content-Type header, whereas Cronet
         * refuses a request with upload data but without that header.
         */
        override fun build(): ExperimentalUrlRequest = Request(
            url, callback, executor, method ?: if (upload != null) "POST" else "GET", headers.toList(),
            upload, uploadExecutor, userAgent
        )
    }

    private class Request(
        private val url: String,
        private val callback: UrlRequest.Callback,
        private val executor: Executor,
        private val method: String,
        private val headers: List<Pair<String, String>>,
        private val upload: UploadDataProvider?,
        private val uploadExecutor: Executor?,
        private val userAgent: String
    ) : ExperimentalUrlRequest() {
        private val lock = Any()
        private var started = false
        @Volatile private var done = false
        @Volatile private var connection: HttpURLConnection? = null
        @Volatile private var body: InputStream? = null
        @Volatile private var info: ResponseInfo? = null

        override fun start() {
            synchronized(lock) {
                check(!started) { "Request is already started." }
                started = true
            }
            NETWORK.execute {
                try {
                    val connection = (URL(url).openConnection() as HttpURLConnection).also { connection = it }
                    connection.requestMethod = method
                    if (headers.none { it.first.equals("User-Agent", ignoreCase = true) }) {
                        connection.setRequestProperty("User-Agent", userAgent)
                    }
                    headers.forEach { (name, value) -> connection.addRequestProperty(name, value) }
                    if (upload != null) {
                        // The whole upload is read into memory and sent with a fixed length,
                        // whereas Cronet streams it in chunks.
                        val bytes = UploadReader(upload, uploadExecutor!!).readAll()
                        connection.doOutput = true
                        connection.setFixedLengthStreamingMode(bytes.size)
                        connection.outputStream.use { it.write(bytes) }
                    }
                    val status = connection.responseCode
                    val headerList = connection.headerFields.entries.filter { it.key != null }
                        .flatMap { (name, values) -> values.map { AbstractMap.SimpleImmutableEntry(name, it) } }
                    // The URL chain holds only the first and final URLs; Cronet lists every
                    // redirect hop.
                    val response = ResponseInfo(
                        listOf(url, connection.url.toString()).distinct(), status,
                        connection.responseMessage.orEmpty(), headerList
                    )
                    body = if (status >= 400) connection.errorStream else connection.inputStream
                    info = response
                    step { callback.onResponseStarted(this, response) }
                } catch (e: UploadException) {
                    fail(CallbackError("Exception received from UploadDataProvider", e.cause))
                } catch (e: IOException) {
                    fail(NetworkError(e))
                }
            }
        }

        override fun read(buffer: ByteBuffer) {
            // Heap buffers are accepted, whereas native Cronet requires a direct ByteBuffer. A
            // read made before the previous one completed is not refused.
            require(buffer.hasRemaining()) { "ByteBuffer is already full." }
            val response = checkNotNull(info) { "Response not started." }
            NETWORK.execute {
                try {
                    val count = body?.let { readInto(it, buffer) } ?: -1
                    if (count < 0) {
                        finish(disconnect = false) { callback.onSucceeded(this, response) }
                    } else {
                        response.receivedBytes += count
                        step { callback.onReadCompleted(this, response, buffer) }
                    }
                } catch (e: IOException) {
                    fail(NetworkError(e))
                }
            }
        }

        override fun cancel() {
            finish(disconnect = true) { callback.onCanceled(this, info) }
        }

        override fun isDone(): Boolean = done

        override fun followRedirect() = throw IllegalStateException("No redirect to follow.")

        /**
         * This throws, whereas Cronet reports the request's load state to the listener.
         */
        override fun getStatus(listener: UrlRequest.StatusListener?) =
            throw UnsupportedOperationException("Not served by this engine")

        private fun readInto(stream: InputStream, buffer: ByteBuffer): Int {
            if (buffer.hasArray()) {
                val count = stream.read(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining())
                if (count > 0) buffer.position(buffer.position() + count)
                return count
            }
            val bytes = ByteArray(buffer.remaining())
            val count = stream.read(bytes)
            if (count > 0) buffer.put(bytes, 0, count)
            return count
        }

        /** Runs a callback step on the executor unless the request ended; a throwing callback fails it. */
        private fun step(block: () -> Unit) {
            executor.execute {
                if (done) return@execute
                try {
                    block()
                } catch (e: Exception) {
                    fail(CallbackError("Exception received from UrlRequest.Callback", e))
                }
            }
        }

        private fun fail(error: CronetException) {
            finish(disconnect = true) { callback.onFailed(this, info, error) }
        }

        /** Ends the request once: releases the connection and runs the final callback on the executor. */
        private fun finish(disconnect: Boolean, block: () -> Unit) {
            synchronized(lock) {
                if (done) return
                done = true
            }
            NETWORK.execute {
                try {
                    body?.close()
                } catch (_: IOException) {
                }
                if (disconnect) connection?.disconnect()
            }
            executor.execute(block)
        }
    }

    /** Reads a whole upload body from its provider, calling the provider on its own executor. */
    private class UploadReader(
        private val provider: UploadDataProvider,
        private val executor: Executor
    ) : UploadDataSink() {
        private val result = CompletableFuture<ByteArray>()
        private val bytes = ByteArrayOutputStream()
        private val buffer = ByteBuffer.allocate(8192)
        private var length = -1L

        fun readAll(): ByteArray {
            executor.execute {
                try {
                    length = provider.length
                    if (length == 0L) result.complete(ByteArray(0)) else provider.read(this, buffer)
                } catch (e: Exception) {
                    result.completeExceptionally(e)
                }
            }
            try {
                return result.get()
            } catch (e: ExecutionException) {
                throw UploadException(e.cause ?: e)
            } finally {
                executor.execute { provider.close() }
            }
        }

        override fun onReadSucceeded(finalChunk: Boolean) {
            buffer.flip()
            bytes.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining())
            buffer.clear()
            if (finalChunk || (length >= 0 && bytes.size() >= length)) {
                result.complete(bytes.toByteArray())
                return
            }
            executor.execute {
                try {
                    provider.read(this, buffer)
                } catch (e: Exception) {
                    result.completeExceptionally(e)
                }
            }
        }

        override fun onReadError(exception: Exception) {
            result.completeExceptionally(exception)
        }

        override fun onRewindSucceeded() {
            result.completeExceptionally(IllegalStateException("Unexpected rewind"))
        }

        override fun onRewindError(exception: Exception) {
            result.completeExceptionally(exception)
        }
    }

    private class UploadException(cause: Throwable) : IOException(cause)

    private class ResponseInfo(
        private val urlChain: List<String>,
        private val status: Int,
        private val statusText: String,
        private val headers: List<Map.Entry<String, String>>
    ) : UrlResponseInfo() {
        /**
         * This counts only the body bytes returned by read; Cronet's count also includes headers
         * and redirects.
         */
        @Volatile var receivedBytes = 0L

        override fun getUrl(): String = urlChain.last()
        override fun getUrlChain(): List<String> = urlChain
        override fun getHttpStatusCode(): Int = status
        override fun getHttpStatusText(): String = statusText
        override fun getAllHeadersAsList(): List<Map.Entry<String, String>> = headers
        override fun getAllHeaders(): Map<String, List<String>> =
            headers.groupByTo(TreeMap(String.CASE_INSENSITIVE_ORDER), { it.key }, { it.value })
        override fun wasCached(): Boolean = false
        override fun getNegotiatedProtocol(): String = ""
        override fun getProxyServer(): String = ""
        override fun getReceivedByteCount(): Long = receivedBytes
    }

    private class CallbackError(message: String, cause: Throwable?) : CallbackException(message, cause)

    private class NetworkError(cause: IOException) :
        NetworkException("Exception in JavaCronetProvider request: ${cause.message}", cause) {
        private val code = when (cause) {
            is UnknownHostException -> ERROR_HOSTNAME_NOT_RESOLVED
            is ConnectException -> ERROR_CONNECTION_REFUSED
            is SocketTimeoutException -> ERROR_TIMED_OUT
            else -> ERROR_OTHER
        }

        override fun getErrorCode(): Int = code
        /**
         * The internal code is always 0 and no error is retryable, whereas Cronet sets both from
         * the failure.
         */
        override fun getCronetInternalErrorCode(): Int = 0
        override fun immediatelyRetryable(): Boolean = false
    }

    private companion object {
        /** Threads doing the blocking network I/O of all requests. */
        val NETWORK: Executor = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "JavaCronetProvider").apply { isDaemon = true }
        }
    }
}
