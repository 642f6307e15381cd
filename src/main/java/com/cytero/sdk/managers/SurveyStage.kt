/*
 * Runs the survey stage through StageClient, reading the auth token and the current stage from
 * StageExecutionManager; both must be set before either call. initiateStage only tells the server
 * the stage has started, and its reply is not used. submitStage sends the caller's SurveyRequest.
 * On success it records the stage as completed in SharedPreferencesManager and passes control back
 * to StageExecutionManager.submitExecution. Failures from either call go to
 * StageExecutionManager.errorCallback.
 */
package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.surveystage.SurveyRequest
import com.cytero.sdk.requests.RequestCallback

internal object SurveyStage {

    fun initiateStage(context: Context) {
        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.initiate(StageClient.InitiateRequest(
            StageExecutionManager.currentStage!!.type,
            ""
        ), object : RequestCallback<StageClient.InitiateReply>(StageClient.InitiateReply::class.java) {

            override fun onSuccess(response: StageClient.InitiateReply) {
                // Nothing to do once the stage is initiated
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)

                StageExecutionManager.errorCallback?.invoke(errorMessage)
            }
        })
    }

    fun submitStage(context: Context, surveyRequest: SurveyRequest) {
        val submitRequest = StageClient.SubmitRequest(
            StageExecutionManager.currentStage!!.type,
            surveyRequest,
            null
        )

        val client = StageClient(context, StageExecutionManager.authToken!!)
        client.submit(submitRequest, object : RequestCallback<Any>(Any::class.java) {
                override fun onSuccess(response: Any) {
                    // Completion is stored before submitExecution runs. If the current stage has
                    // been cleared by the time the reply arrives, marking is skipped, but
                    // execution still moves on.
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
