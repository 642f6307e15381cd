package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.clients.ExecutionClient
import com.cytero.sdk.clients.ShortcodeClient
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.models.Data
import com.cytero.sdk.models.Stage
import com.cytero.sdk.requests.RequestCallback

/**
 * Holds the running execution (its token, id and current stage) and the listeners of the page on
 * show, and runs the requests that start a pipeline and submit an execution.
 */
object StageExecutionManager {

    /**
     * The execution's bearer token; every stage request needs it.
     */
    var authToken: String? = null
        private set

    /**
     * The execution's id, from its bootstrap.
     */
    var executionId: String? = null

    /**
     * The stage being run; stage requests are typed by it.
     */
    var currentStage: Stage? = null

    /**
     * Receives the message of every failed request; set with setListeners.
     */
    var errorCallback: ((String) -> Unit)? = null
        private set

    private var successCallback: (() -> Unit)? = null

    fun setAuthToken(token: String?) {
        authToken = token
    }

    /**
     * Replaces both listeners: onSuccessListener runs when an execution is submitted,
     * onErrorListener gets the message of any failed request.
     */
    fun setListeners(onSuccessListener: () -> Unit, onErrorListener: (String) -> Unit) {
        successCallback = onSuccessListener
        errorCallback = onErrorListener
    }

    /**
     * Resolves the shortcode to its token, then runs startPipelineFromToken. callback runs only on
     * success; failures go to errorCallback.
     */
    fun startPipelineFromShortcode(
        context: Context,
        shortcode: String,
        callback: (BootstrapClient.RetrieveReply) -> Unit
    ) {
        ShortcodeClient(context).retrieve(ShortcodeClient.RetrieveRequest(shortcode), object : RequestCallback<ShortcodeClient.RetrieveReply>(ShortcodeClient.RetrieveReply::class.java) {
            override fun onSuccess(response: ShortcodeClient.RetrieveReply) {
                startPipelineFromToken(context, response.token, callback)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                errorCallback?.invoke(errorMessage)
            }
        })
    }

    /**
     * Makes token the execution's token and retrieves its bootstrap.
     */
    fun startPipelineFromToken(
        context: Context,
        token: String,
        callback: (BootstrapClient.RetrieveReply) -> Unit
    ) {
        setAuthToken(token)
        retrieveBootstrap(context, callback)
    }

    /**
     * Retrieves the bootstrap of authToken's execution (authToken must be set, or the !! throws).
     * On success the execution id is kept, the token and bootstrap are saved, and callback gets
     * the bootstrap; failures go to errorCallback.
     */
    fun retrieveBootstrap(context: Context, callback: (BootstrapClient.RetrieveReply) -> Unit) {
        val token = authToken!!
        BootstrapClient(context, token).retrieve(object : RequestCallback<BootstrapClient.RetrieveReply>(BootstrapClient.RetrieveReply::class.java) {
            override fun onSuccess(response: BootstrapClient.RetrieveReply) {
                executionId = response.id
                SharedPreferencesManager.setCurrentPipelineAuthToken(context, token)
                SharedPreferencesManager.saveCurrentBootstrap(context, response)
                callback(response)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                errorCallback?.invoke(errorMessage)
            }
        })
    }

    /**
     * Submits the execution once the current stage's result was accepted. Success runs the success
     * listener and then moves the drawer on to the next stage; failures go to errorCallback.
     */
    fun submitExecution(context: Context) {
        ExecutionClient(context, authToken!!).submit(object : RequestCallback<Any>(Any::class.java) {
            override fun onSuccess(response: Any) {
                successCallback?.invoke()
                PipelineManager.goToNextStage()
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                errorCallback?.invoke(errorMessage)
            }
        })
    }

    /**
     * The SSN stage: initiates the current stage with the 9 digits, which the backend checks, then
     * submits the execution. authToken and currentStage must be set.
     */
    fun initiateStage(context: Context, ssn: String) {
        StageClient(context, authToken!!).initiate(StageClient.InitiateRequest(currentStage!!.type, Data(ssn)), object : RequestCallback<StageClient.InitiateReply>(StageClient.InitiateReply::class.java) {
            override fun onSuccess(response: StageClient.InitiateReply) {
                submitExecution(context)
            }

            override fun onFail(errorMessage: String) {
                super.onFail(errorMessage)
                errorCallback?.invoke(errorMessage)
            }
        })
    }
}
