/*
 * Wraps a document scan in two asynchronous StageClient calls. initiateStage sends the caller's
 * request and returns the StageClient.InitiateReply through a callback. submitStage uploads
 * DrivingLicenseResults and, on success, calls StageExecutionManager.submitExecution. The auth
 * token comes from shared StageExecutionManager state and must be non-null for either call.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.DrivingLicenseResults
import com.cytero.sdk.requests.RequestCallback
import com.cytero.sdk.types.StageTypes

object DocumentScanStageManager {


    fun initiateStage(context: Context, initiateRequest: StageClient.InitiateRequest, callback: (initiateReply: StageClient.InitiateReply) -> Unit) {
        // The caller's request is nested inside a new InitiateRequest whose type is the current
        // stage's, so currentStage must be set before this runs.
        StageClient(context, StageExecutionManager.authToken!!).initiate(StageClient.InitiateRequest(StageExecutionManager.currentStage!!.type, initiateRequest), object : RequestCallback<StageClient.InitiateReply>(StageClient.InitiateReply::class.java) {
            override fun onSuccess(response: StageClient.InitiateReply) {
                callback(response)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                StageExecutionManager.errorCallback?.invoke(errorMessage)
            }
        })
    }

    fun submitStage(context: Context, _submitRequest: DrivingLicenseResults) {
        // The submit type is fixed to the driver's license identifier rather than read from
        // currentStage, so only authToken has to be set here.
        StageClient(context, StageExecutionManager.authToken!!).submit(StageClient.SubmitRequest(StageTypes.DRIVERS_LICENSE.typeIdentifier, _submitRequest, null), object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                StageExecutionManager.submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                StageExecutionManager.errorCallback!!.invoke(errorMessage)
            }
        })
    }
}
