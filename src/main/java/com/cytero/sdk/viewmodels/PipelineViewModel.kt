/*
 * Shows the pipeline's pending and completed task names, which it reads from the pipeline
 * SharedPreferences. Both adapters are filled once at construction. After that, a
 * preference-change listener rebuilds the affected adapter and updates that section's visibility
 * whenever the pending or completed key changes. Clicking the button takes the first pending task
 * name, makes it the current stage and its page, and then restarts the pipeline from the stored
 * bootstrap response.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.adapter.PipelineTaskListAdapter
import com.cytero.sdk.application.Journey
import com.cytero.sdk.managers.PipelineManager
import com.cytero.sdk.managers.SharedPreferencesManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.managers.StageManager
import com.cytero.sdk.models.Agent
import com.cytero.sdk.models.Stage
import com.cytero.sdk.pages.StagePage
import com.cytero.sdk.types.StageTypes

/**
 * ViewModel that manages display of the pipeline's pending and completed tasks
 */
internal class PipelineViewModel(application : Application) : StageViewModel(application), LifecycleObserver {

    override var isSubmitButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    val sharedPreference: SharedPreferences = SharedPreferencesManager.getPipelineSharedPreferences(application)
    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly, so an
     * unreferenced lambda could be collected and stop receiving changes.
     */
    val listener: SharedPreferences.OnSharedPreferenceChangeListener

    /**
     * The constructor default shows until the posted value arrives, which is true only when the
     * key holds a non-empty set.
     */
    val isCompleteTasksVisible = MutableLiveData(false).apply { setTaskSectionVisibility(this, sharedPreference, SharedPreferencesManager.COMPLETED_STAGES_KEY) }
    val isPendingTasksVisible = MutableLiveData(true).apply { setTaskSectionVisibility(this, sharedPreference, SharedPreferencesManager.PENDING_STAGES_KEY) }
    val pendingTasksAdapter = PipelineTaskListAdapter(updateAdapter(SharedPreferencesManager.getPendingTasks(application), false))
    val completedTasksAdapter = PipelineTaskListAdapter(updateAdapter(SharedPreferencesManager.getCompletedTasks(application), true))

    override var privacyMessageId = R.string.encrypted_data
    override var buttonTextId = MutableLiveData(R.string.get_started)
    var agent: Agent? = null

    init {
        // This is assigned in init, after the adapters and visibility LiveData above are
        // initialized, so the lambda never sees them unset.
        listener = SharedPreferences.OnSharedPreferenceChangeListener{sharedPreference, key ->
            val set = sharedPreference?.getStringSet(key, null)
            (when(key) {
                SharedPreferencesManager.PENDING_STAGES_KEY -> {
                    pendingTasksAdapter.listItems = updateAdapter(set, false)
                    pendingTasksAdapter.notifyDataSetChanged()
                    isPendingTasksVisible
                }
                SharedPreferencesManager.COMPLETED_STAGES_KEY -> {
                    completedTasksAdapter.listItems = updateAdapter(set, true)
                    completedTasksAdapter.notifyDataSetChanged()
                    isCompleteTasksVisible
                }
                else -> null
            })?.run {
                // Parsed as (size ?: 0) > 0, so a removed key (null set) or an empty set hides the
                // section.
                postValue(set?.size?:0>0)
            }
        }
        sharedPreference.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
            // "First" is the first element in the set's iteration order.
            val pendingTasks = SharedPreferencesManager.getPendingTasks(getApplication())
            if(!SharedPreferencesManager.getPendingTasks(getApplication()).isEmpty()) {
                StageExecutionManager.currentStage = Stage(pendingTasks.first(), null, null)
                // Log.d returns an Int, so the run block always executes. It maps the task name to
                // a StageTypes value and looks up that page class in StageManager.pagesMap.
                val stageFragment = Log.d(this.javaClass.simpleName, pendingTasks.first())?.run {
                    StageManager.pagesMap[StageTypes.fromString(pendingTasks.first())]
                }?.newInstance() as StagePage
                Journey.currentStageFragment = stageFragment
                // Nothing restarts if no bootstrap response is stored, though the current stage
                // and fragment have already been set.
                SharedPreferencesManager.getCurrentBootstrap(getApplication())?.run {
                    PipelineManager.startPipelineFromBootstrapResponse(this, true)
                }
            }
    }

    private fun setTaskSectionVisibility(data: MutableLiveData<Boolean>, sharedPreferences: SharedPreferences, sectionKey: String) {
        data.postValue(sharedPreferences.getStringSet(sectionKey, null)?.size?:0 > 0)
    }

    /**
     * Creates a new dataset of [Pair]s of Task Names and a [Boolean]
     * value for whether it is completed or not.
     *
     * @param stringSet contains all tasks/stages to complete for pending OR completed.
     * @param complete true if list is of completed tasks, false otherwise
     * @return new dataset as a [List]
     */
    fun updateAdapter(stringSet: Set<String>?, complete: Boolean) : List<Pair<String, Boolean>>
        = stringSet?.run {
                            val newDataset = mutableListOf<Pair<String, Boolean>>()
                            toList().forEach {
                                newDataset.add(Pair(it, complete))
                            }
        newDataset
    } ?: emptyList()
}
