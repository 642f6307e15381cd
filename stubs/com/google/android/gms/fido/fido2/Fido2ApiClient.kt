// Stand-in for the FIDO2 platform client (a device): the client whose pending intents reach the
// stand-in platform authenticator (Fido2StubAuthenticator).
package com.google.android.gms.fido.fido2

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * FIDO2 client. Each pending intent stands for one registration or sign request; launching it
 * leads to the stand-in authenticator, whose result Intent [Fido2StubAuthenticator.resultFor]
 * gives.
 */
class Fido2ApiClient internal constructor(private val context: Context) {

    /** The stand-in is a user-verifying platform authenticator, so this is always true. */
    fun isUserVerifyingPlatformAuthenticatorAvailable(): Task<Boolean> = Tasks.forResult(true)

    fun getRegisterPendingIntent(requestOptions: PublicKeyCredentialCreationOptions): Task<PendingIntent> =
        Tasks.forResult(Fido2StubAuthenticator.pendingIntentFor(context, requestOptions))

    fun getSignPendingIntent(requestOptions: PublicKeyCredentialRequestOptions): Task<PendingIntent> =
        Tasks.forResult(Fido2StubAuthenticator.pendingIntentFor(context, requestOptions))
}
