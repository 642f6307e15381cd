package com.cytero.sdk.utils

import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.Metadata

class StageUtils {
    companion object {
        fun getMetadata(): Metadata? {
            // Metadata of the stage being run. Null if no stage is set.
            return StageExecutionManager.currentStage?.metadata
        }
    }
}
