/*
 * Fetches the bootstrap for an execution using the given auth token, returning the pipeline
 * together with optional session, agent, branding and language.
 */
package com.cytero.sdk.clients

import android.content.Context
import android.os.Parcelable
import com.cytero.sdk.models.Agent
import com.cytero.sdk.models.Branding
import com.cytero.sdk.models.Pipeline
import com.cytero.sdk.models.Session
import com.cytero.sdk.requests.RequestCallback
import kotlinx.parcelize.Parcelize

class BootstrapClient(context: Context, authToken: String) : JourneyClient(context, authToken)
{
    /**
     * Parcelable so the reply can be put into a Bundle or Intent; only id and pipeline are
     * required.
     */
    @Parcelize
    data class RetrieveReply(
            val id: String,
            val pipeline: Pipeline,
            val session: Session?,
            val agent: Agent?,
            val branding: Branding?,
            val language: String?
    ): Parcelable

    fun retrieve(callback: RequestCallback<RetrieveReply>?)
    {
        request("GET", "/api/client/executions/bootstrap", null, callback)
    }
}
