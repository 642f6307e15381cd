/*
 * Talks to the backend before an auth token exists: it exchanges an OIDC authorization code for
 * registration details and registers the device for push notifications. Device registration first
 * waits asynchronously for a Firebase Cloud Messaging token from the journeyid Firebase app. It
 * then builds a request from build info, a newly generated public key and that token.
 */
package com.cytero.sdk.clients

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app
import com.cytero.sdk.managers.DeviceRegistrationStageManager
import com.cytero.sdk.managers.EncryptionManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.webauthnstage.AuthorizationRequest
import com.cytero.sdk.models.webauthnstage.DeviceRegistrationRequest
import com.cytero.sdk.models.webauthnstage.RegisterDetails
import com.cytero.sdk.requests.RequestCallback
import com.cytero.sdk.utils.FirebaseUtils

internal class AuthorizationClient(val context: Context) : JourneyClient(context, null)
{
    /**
     * Posts authCode to the OIDC register endpoint for identifier; the reply reaches callback as
     * RegisterDetails.
     */
    fun retrieve(authCode: String, identifier: String, callback: RequestCallback<RegisterDetails>?)
    {
        val endpoint = "/api/client/sso/oidc/${identifier}/register"

        request("POST", endpoint, AuthorizationRequest(authCode), callback)
    }

    fun registerDevice(registrationToken: String, requestCallback: RequestCallback<Any>, isRegistrationStage: Boolean)
    {
        // Must run before Firebase.app("journeyid"), which fails when no Firebase app with that
        // name has been initialized.
        FirebaseUtils.ensureInitialized(context)

        val firebase = Firebase.app("journeyid")
        val fcm = firebase.get(FirebaseMessaging::class.java)

        // Everything below runs later, when the token task completes, so registerDevice returns
        // before any request is sent.
        fcm.token.addOnCompleteListener{ task ->
            if(task.isSuccessful.not()) {
                Log.d("FCM", "FCM error", task.exception)
                requestCallback.onFail("FCM error")
                return@addOnCompleteListener
            }

            val ftoken = task.result
            Log.d("FCMTOKEN", "FCM token received")

            // The registration token is stored as this client's authToken before the request below
            // is made.
            authToken = registrationToken

            // A new key is generated on each registration, and its public part is sent with the
            // device details.
            val publicKey = EncryptionManager.generateKey()
            val buildId = Build.ID
            val manufacturer = Build.MANUFACTURER
            val device = Build.DEVICE

            val registrationRequest = DeviceRegistrationRequest(buildId, manufacturer, device, publicKey, DeviceRegistrationRequest.Notifications("android", ftoken))

            // In the registration-stage path, the request goes to DeviceRegistrationStageManager
            // and requestCallback is not called here.
            if (isRegistrationStage)
            {
                DeviceRegistrationStageManager.submitStage(context, registrationRequest)
            }
            else
            {
                request("POST", "/api/client/devices", registrationRequest, object : RequestCallback<Any>(Any::class.java){
                    override fun onSuccess(response: Any?) {
                        requestCallback.onSuccess(response)
                    }

                    // Failures go to the base handler, the stage error callback and requestCallback.
                    override fun onFail(errorMessage: String) {
                        super.onFail(errorMessage)
                        StageExecutionManager.errorCallback?.invoke(errorMessage)
                        requestCallback.onFail(errorMessage)
                    }
                })
            }
        }
    }
}
