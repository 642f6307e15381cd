// Stand-in for the Android keystore (a device; Robolectric has none): a JCA provider named
// "AndroidKeyStore" that makes EC P-256 key pairs for KeyGenParameterSpec aliases and keeps them
// in memory for the run.
package keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidParameterException
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.Signature
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * Call [install] once before code uses the "AndroidKeyStore" provider. Supported:
 * KeyPairGenerator "EC" initialised with a KeyGenParameterSpec (the pair is stored under its
 * alias, with a self-signed certificate from the spec's subject, serial and dates), and KeyStore
 * load(null), containsAlias, getKey, getEntry (a PrivateKeyEntry), getCertificate, aliases and
 * deleteEntry. The keys are ordinary JDK EC keys, so Signature "SHA256withECDSA" works with them.
 */
object AndroidKeyStoreStub {
    const val PROVIDER_NAME = "AndroidKeyStore"

    private val entries = ConcurrentHashMap<String, KeyStore.PrivateKeyEntry>()
    private val creationDates = ConcurrentHashMap<String, Date>()

    /** Adds the provider, replacing one left by another class loader (e.g. a former Robolectric sandbox). */
    @JvmStatic
    @Synchronized
    fun install() {
        val installed = Security.getProvider(PROVIDER_NAME)
        if (installed is StubProvider) return
        if (installed != null) Security.removeProvider(PROVIDER_NAME)
        Security.addProvider(StubProvider())
    }

    private class StubProvider : Provider(PROVIDER_NAME, "1.0", "In-memory stand-in for the Android keystore") {
        init {
            putService(object : Service(this, "KeyStore", PROVIDER_NAME, StoreSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = StoreSpi()
            })
            putService(object : Service(this, "KeyPairGenerator", "EC", GeneratorSpi::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = GeneratorSpi()
            })
        }
    }

    private class GeneratorSpi : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) {
            throw InvalidParameterException("A KeyGenParameterSpec is required")
        }

        /**
         * The pair is always P-256. Only the spec's alias, subject, serial and dates are used; its
         * key size, curve, purposes and digests are ignored, whereas the Android keystore honours
         * them.
         */
        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec
                ?: throw InvalidAlgorithmParameterException("A KeyGenParameterSpec is required")
        }

        override fun generateKeyPair(): KeyPair {
            val spec = checkNotNull(spec) { "Not initialized" }
            val pair = KeyPairGenerator.getInstance("EC").apply {
                initialize(ECGenParameterSpec("secp256r1"))
            }.generateKeyPair()
            // The private key is an ordinary JDK key, so its getEncoded gives the key bytes and
            // any purpose or digest works, unlike Android keystore keys.
            entries[spec.keystoreAlias] = KeyStore.PrivateKeyEntry(pair.private, arrayOf(selfSignedCertificate(spec, pair)))
            creationDates[spec.keystoreAlias] = Date()
            return pair
        }
    }

    private class StoreSpi : KeyStoreSpi() {
        /**
         * Any stream and password are ignored here, whereas the Android keystore rejects a
         * non-null stream.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}

        override fun engineStore(stream: OutputStream?, password: CharArray?) =
            throw UnsupportedOperationException("The Android keystore can't be written to a stream")

        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.privateKey

        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.certificateChain

        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.certificate

        override fun engineGetCreationDate(alias: String): Date? = creationDates[alias]

        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? = entries[alias]

        /**
         * The Android keystore accepts imported keys and certificate entries through these set
         * calls; here every set call throws.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw KeyStoreException("Keys are only made by the AndroidKeyStore KeyPairGenerator here")

        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw KeyStoreException("Keys are only made by the AndroidKeyStore KeyPairGenerator here")

        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw KeyStoreException("Certificate entries are not kept here")

        override fun engineDeleteEntry(alias: String) {
            entries.remove(alias)
            creationDates.remove(alias)
        }

        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())

        override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)

        override fun engineSize(): Int = entries.size

        override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias)

        override fun engineIsCertificateEntry(alias: String): Boolean = false

        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { it.value.certificate == cert }?.key
    }

    /** An X.509 v3 certificate for the pair's public key, signed with its private key (DER built here). */
    private fun selfSignedCertificate(spec: KeyGenParameterSpec, pair: KeyPair): Certificate {
        // ecdsa-with-SHA256 (1.2.840.10045.4.3.2)
        val signatureAlgorithm = der(0x30, der(0x06, bytes(0x2A, 0x86, 0x48, 0xCE, 0x3D, 0x04, 0x03, 0x02)))
        val name = spec.certificateSubject.encoded
        val tbs = der(
            0x30,
            der(0xA0, der(0x02, bytes(2))),
            der(0x02, spec.certificateSerialNumber.toByteArray()),
            signatureAlgorithm,
            name,
            der(0x30, time(spec.certificateNotBefore), time(spec.certificateNotAfter)),
            name,
            pair.public.encoded
        )
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(pair.private)
            update(tbs)
            sign()
        }
        val encoded = der(0x30, tbs, signatureAlgorithm, der(0x03, bytes(0) + signature))
        return CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(encoded))
    }

    /** UTCTime up to 2049, GeneralizedTime after. */
    private fun time(date: Date): ByteArray {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = date }
        val utc = calendar.get(Calendar.YEAR) in 1950..2049
        val format = SimpleDateFormat(if (utc) "yyMMddHHmmss'Z'" else "yyyyMMddHHmmss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return der(if (utc) 0x17 else 0x18, format.format(date).toByteArray())
    }

    private fun der(tag: Int, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        val length = when {
            body.size < 0x80 -> bytes(body.size)
            body.size < 0x100 -> bytes(0x81, body.size)
            else -> bytes(0x82, body.size shr 8, body.size and 0xFF)
        }
        return bytes(tag) + length + body
    }

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
