package com.cytero.sdk.managers

import android.content.Context
import com.cytero.sdk.models.phonestage.PhoneRegistrationInitiationRequest
import com.cytero.sdk.models.phonestage.PhoneStagesSubmitRequest

/**
 * The phone registration stage: the same requests as the verification stage, typed by the current
 * stage, so both go through PhoneVerificationStageManager.
 */
object PhoneRegistrationStageManager {

    /**
     * Asks the backend to send a code to the request's number. callback runs only on success.
     */
    fun initiateStage(
        context: Context,
        initiateRequest: PhoneRegistrationInitiationRequest,
        callback: () -> Unit
    ) {
        PhoneVerificationStageManager.initiateStage(context, initiateRequest) { callback() }
    }

    /**
     * Submits the number and the code sent to it; success submits the execution.
     */
    fun submitStage(context: Context, submitRequest: PhoneStagesSubmitRequest) {
        PhoneVerificationStageManager.submitStage(context, submitRequest)
    }
}
