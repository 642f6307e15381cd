/*
 * Sends authenticated POSTs to start and submit a stage, both through JourneyClient.request, so
 * each payload is Gson-encoded and an empty-string data field becomes an empty object.
 */
package com.cytero.sdk.clients

import android.content.Context
import com.cytero.sdk.models.EncryptionKey
import com.cytero.sdk.requests.RequestCallback

class StageClient(context: Context, authToken: String) : JourneyClient(context, authToken) {
    data class InitiateRequest (
        val type: String,
        val data: Any?
    )

    data class InitiateReply(
        val encryptionKey: EncryptionKey
    )

    data class SubmitRequest(
        val type: String,
        val data: Any,
        val encryptionKey: EncryptionKey?
    )


    /**
     * Takes any payload and callback type, so nothing here forces an InitiateRequest or an
     * InitiateReply.
     */
    fun initiate(payload: Any, callback: RequestCallback<*>?) {
        request("POST", "/api/client/stages/initiate", payload, callback)
    }

    fun submit(payload: SubmitRequest, callback: RequestCallback<Any>?) {
        request("POST", "/api/client/stages/submit", payload, callback)
    }
}
