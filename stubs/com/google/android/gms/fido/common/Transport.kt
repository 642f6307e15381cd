// Stand-in for the FIDO2 platform client (a device): authenticator transports.
package com.google.android.gms.fido.common

/** How the client may reach an authenticator; only the platform's own is used here. */
enum class Transport(private val value: String) {
    INTERNAL("internal");

    override fun toString(): String = value
}
