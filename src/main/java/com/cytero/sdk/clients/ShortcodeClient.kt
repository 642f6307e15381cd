/*
 * Looks up a short code without an auth token by sending GET to the shortcodes path with the code
 * appended, and types the callback to expect a token and uri reply.
 */
package com.cytero.sdk.clients

import android.content.Context
import com.cytero.sdk.requests.RequestCallback

class ShortcodeClient(context: Context) : JourneyClient(context, null) {
    data class RetrieveRequest(
        val code: String
    )

    data class RetrieveReply(
        val token: String,
        val uri: String
    )


    fun retrieve(request: RetrieveRequest, callback: RequestCallback<RetrieveReply>?) {
        request("GET", "/api/client/shortcodes/${request.code}", null, callback)
    }
}
