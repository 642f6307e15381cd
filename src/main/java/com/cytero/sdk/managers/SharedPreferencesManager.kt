/*
 * Keeps the active pipeline's state in one private SharedPreferences file: the auth token, the
 * bootstrap reply as Gson JSON, and the stage types split into pending and completed sets.
 * setCurrentPipeline seeds the pending set from a Pipeline's stages and wipes the completed set.
 * setStageAsCompleted then moves one type across per call, writes both sets and returns them. The
 * getters read straight from the file, giving null or an empty set when nothing was stored.
 */
package com.cytero.sdk.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.models.Pipeline

class SharedPreferencesManager {
    companion object {
        private const val PIPELINE_SP_NAME = "PIPELINE_SP_NAME"
        private const val PIPELINE_TOKEN_KEY = "PIPELINE_TOKEN_KEY"
        private const val PIPELINE_BOOTSTRAP_KEY = "PIPELINE_BOOTSTRAP_KEY"
        const val PENDING_STAGES_KEY = "PENDING_STAGES_KEY"
        const val COMPLETED_STAGES_KEY = "COMPLETED_STAGES_KEY"

        fun getPipelineSharedPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(PIPELINE_SP_NAME, Context.MODE_PRIVATE)
        }

        fun saveCurrentBootstrap(context: Context, bootstrap: BootstrapClient.RetrieveReply) {
            getPipelineSharedPreferences(context).edit {
                putString(PIPELINE_BOOTSTRAP_KEY, Gson().toJson(bootstrap))
            }
        }

        fun getCurrentBootstrap(context: Context): BootstrapClient.RetrieveReply? {
            return getPipelineSharedPreferences(context).getString(PIPELINE_BOOTSTRAP_KEY, null)?.let { bootstrapJson ->
                Gson().fromJson(
                    bootstrapJson,
                    BootstrapClient.RetrieveReply::class.java
                )
            }
        }

        fun setStageAsCompleted(context: Context, stageType: String): Pair<Set<String>, Set<String>> {
            val sp = getPipelineSharedPreferences(context)
            val pendingStages =
                sp.getStringSet(PENDING_STAGES_KEY, mutableSetOf())!!.toMutableSet()
            val completedStages =
                sp.getStringSet(COMPLETED_STAGES_KEY, mutableSetOf())!!.toMutableSet()
            // Example: with pending {A, B}, completed {} and stageType A, the result is pending
            // {B}, completed {A}; an unknown type is only added to completed, and repeating a type
            // changes nothing.
            pendingStages.remove(stageType)
            completedStages.add(stageType)
            sp.edit {
                putStringSet(PENDING_STAGES_KEY, pendingStages)
                    .putStringSet(COMPLETED_STAGES_KEY, completedStages)
            }
            return Pair(pendingStages, completedStages)
        }

        fun setCurrentPipelineAuthToken(context: Context, token: String) {
            getPipelineSharedPreferences(context).edit {
                putString(PIPELINE_TOKEN_KEY, token)
            }
        }

        fun getCurrentPipelineAuthToken(context: Context): String? {
            return getPipelineSharedPreferences(context).getString(PIPELINE_TOKEN_KEY, null)
        }

        fun setCurrentPipeline(context: Context, pipeline: Pipeline) {
            val pendingSet = mutableSetOf<String>()
            pipeline.stages.forEach {
                pendingSet.add(it.type)
            }
            getPipelineSharedPreferences(context).edit {
                putStringSet(PENDING_STAGES_KEY, pendingSet)
                // Removing the completed key makes a fresh pipeline start with no completed
                // stages, so getCompletedTasks reads empty.
                remove(COMPLETED_STAGES_KEY)
            }
        }


        fun getPendingTasks(context: Context): Set<String> {
            val tasks = getPipelineSharedPreferences(context).getStringSet(PENDING_STAGES_KEY, mutableSetOf())!!
            // Builds a new set holding the same types, iterated in reverse of the order the stored
            // set gives.
            return tasks.reversed().toSet()
        }

        fun getCompletedTasks(context: Context): Set<String> {
            // Returns the set getStringSet gives, with no copy made here, unlike getPendingTasks.
            return getPipelineSharedPreferences(context).getStringSet(COMPLETED_STAGES_KEY, mutableSetOf())!!
        }
    }
}
