/*
 * Starts the WebAuthn authentication stage for StageExecutionManager's current stage, whose auth
 * token and stage must be set beforehand. The server's initiate reply is passed to the caller's
 * callback only on success. On failure the message goes to errorCallback if one is set, and the
 * callback is never called.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.webauthnstage.WebAuthnAuthenticationInitiateReply
import com.cytero.sdk.requests.RequestCallback

internal object WebAuthnAuthenticationStageManager {

    fun initiateStage(context: Context, callback: (WebAuthnAuthenticationInitiateReply) -> Unit) {
        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.initiate(StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, ""),
            object : RequestCallback<WebAuthnAuthenticationInitiateReply>(WebAuthnAuthenticationInitiateReply::class.java) {

                override fun onSuccess(response: WebAuthnAuthenticationInitiateReply) {
                    callback(response)
                }

                override fun onFail(errorMessage: String) {
                    super.onFail(errorMessage)

                    StageExecutionManager.errorCallback?.invoke(errorMessage)
                }
            })
    }
}
