/*
 * Tracks the journey pipeline as an ordered list of tasks, one per stage, each marked done or not.
 * Starting the pipeline fills the list once, and each later step picks the first unfinished task.
 * That step sets it as the current stage and creates its page fragment. Completing a stage marks
 * the matching task and saves it to shared preferences, and the list as a whole shows whether the
 * pipeline is finished.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import com.cytero.sdk.application.Journey
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.managers.SharedPreferencesManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.managers.StageManager
import com.cytero.sdk.models.Stage
import com.cytero.sdk.pages.StagePage
import com.cytero.sdk.types.StageTypes

class JourneyDrawerPipelineViewModel(application: Application) :
    AndroidViewModel(application), LifecycleObserver {


    data class Task(
        val stage: Stage,
        var completed: Boolean
    )

    /**
     * Kept for the life of this ViewModel, so setStartPipeline fills it only while it is empty.
     */
    private val tasks = ArrayList<Task>()

    /**
     * Every stage of the bootstrap pipeline is appended as a task, in pipeline order: uncompleted,
     * or, when force goes on with a pipeline already started, completed if the preferences say so.
     * The same drawer shown again keeps its tasks and goes on from the first uncompleted one.
     */
    fun setStartPipeline(bootstrap: BootstrapClient.RetrieveReply?, force: Boolean) {
        if (tasks.isEmpty()) bootstrap?.pipeline?.let {
            val completed = if (force) SharedPreferencesManager.getCompletedTasks(getApplication()) else emptySet()
            it.stages.forEach { stage ->
                tasks.add(Task(stage, stage.type in completed))
            }

            if (!force) SharedPreferencesManager.setCurrentPipeline(
                getApplication(),
                it
            )
        }

        setNextPipeline()
    }

    /**
     * Picks the first uncompleted task in order and copies its stage into the current stage,
     * together with a new page from pagesMap for its type. When every task is completed or the
     * list is empty, the current stage and fragment are left unchanged.
     */
    fun setNextPipeline() {
        SharedPreferencesManager.getPendingTasks(getApplication())

        if (tasks.isNotEmpty()) {
            tasks.forEach {
                Log.d(this.javaClass.simpleName, it.toString())
            }

            val nextTask = tasks.firstOrNull { task -> !task.completed }

            val nextStage = nextTask?.stage

            nextStage?.let {
                StageExecutionManager.currentStage =
                    Stage(
                        type = it.type,
                        metadata = it.metadata,
                        configuration = it.configuration
                    )

                    Journey.currentStageFragment =
                        StageManager.pagesMap[StageTypes.fromString(
                            it.type
                        )]?.newInstance() as StagePage
            }
        }
    }

    /**
     * Matches by stage type, so if two stages share a type, only the first is marked. A null
     * current stage or an unknown type changes nothing.
     */
    fun completeCurrentStage() {
        val currentTask = tasks.firstOrNull { task -> task.stage.type == StageExecutionManager.currentStage?.type }

        currentTask?.completed = true

        currentTask?.let {
            SharedPreferencesManager.setStageAsCompleted(getApplication(), it.stage.type)
        }
    }

    /**
     * Returns true for an empty list, since all is true when there are no elements.
     */
    fun isPipelineCompleted() = tasks.all { it.completed }

}
