/*
 * Submits the current execution with a body-less POST authorized by the given token.
 */
package com.cytero.sdk.clients

import android.content.Context
import com.cytero.sdk.requests.RequestCallback

internal class ExecutionClient(context: Context, authToken: String) : JourneyClient(context, authToken)
{
    fun submit(callback: RequestCallback<Any>?)
    {
        request("POST", "/api/client/executions/submit", null, callback)
    }
}
