// Stand-in for the FIDO2 platform client (a device): the entry point of the Fido API.
package com.google.android.gms.fido

import android.app.Activity
import android.content.Context
import com.google.android.gms.fido.fido2.Fido2ApiClient

/**
 * Entry point for the FIDO2 client; the client is backed by the stand-in authenticator
 * (see Fido2StubAuthenticator).
 */
class Fido private constructor() {
    companion object {
        /** Extra of the result Intent that holds the serialized PublicKeyCredential. */
        const val FIDO2_KEY_CREDENTIAL_EXTRA = "FIDO2_CREDENTIAL_EXTRA"

        @JvmStatic
        fun getFido2ApiClient(context: Context): Fido2ApiClient = Fido2ApiClient(context)

        @JvmStatic
        fun getFido2ApiClient(activity: Activity): Fido2ApiClient = Fido2ApiClient(activity)
    }
}
