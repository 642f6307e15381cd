package com.cytero.sdk.utils

import com.cytero.sdk.application.Journey
import com.cytero.sdk.models.Metadata

class StageUtils {
    companion object {
        fun getMetadata(): Metadata? {
            // Metadata of the first stage. Null if bootstrap, pipeline or stages is null.
            return Journey.bootstrap?.pipeline?.stages?.get(0)?.metadata
        }
    }
}
