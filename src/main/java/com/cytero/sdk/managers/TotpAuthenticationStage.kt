/*
 * Submits the TOTP authentication answer for the stage StageExecutionManager currently holds,
 * using its auth token; both must already be set. On success the stage is stored as completed and
 * StageExecutionManager.submitExecution continues the run. On failure the message is passed to
 * errorCallback, which must also be set.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.totp.TOtpAuthenticationSubmitRequest
import com.cytero.sdk.requests.RequestCallback

internal object TotpAuthenticationStage {

    fun submitStage(context: Context, tOtpAuthenticationSubmitRequest: TOtpAuthenticationSubmitRequest) {
        val submitRequest = StageClient.SubmitRequest(
            StageExecutionManager.currentStage!!.type,
            tOtpAuthenticationSubmitRequest,
            null
        )

        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                // The stage is read again when the reply arrives, not taken from the request built
                // above.
                StageExecutionManager.currentStage?.let {
                    SharedPreferencesManager.setStageAsCompleted(context, it.type)
                }

                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)

                StageExecutionManager.errorCallback!!(errorMessage)
            }
        })
    }
}
