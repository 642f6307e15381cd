/*
 * Starts a pipeline from a shortcode or a token and shows it in the journey drawer. Both entry
 * points first tear down any pipeline still shown and register listeners, then ask
 * StageExecutionManager for a bootstrap reply. Its callback stores that reply on Journey and shows
 * the drawer unforced. Showing happens on the activity's UI thread and only if that activity is at
 * least STARTED, so with no live activity, or a stopped one, nothing is shown.
 */
package com.cytero.sdk.managers

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.cytero.sdk.application.Journey
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.views.JourneyDrawer

class PipelineManager {

    companion object {

        fun executeShortcode(
            context: Context,
            shortcode: String,
            onErrorCallback: (() -> Unit)? = null
        ) {
            preparePipelineExecution(onErrorCallback)
            StageExecutionManager.startPipelineFromShortcode(context, shortcode) {
                startPipelineFromBootstrapResponse(it, false)
            }
        }

        fun executeToken(
            context: Context,
            token: String,
            onErrorCallback: (() -> Unit)? = null
        ) {
            preparePipelineExecution(onErrorCallback)
            StageExecutionManager.startPipelineFromToken(context, token) {
                startPipelineFromBootstrapResponse(it, false)
            }
        }

        private fun preparePipelineExecution(onErrorCallback: (() -> Unit)?) {
            // Tear down a running pipeline only when a drawer is present
            Journey.drawer?.let { drawer ->
                drawer.finishPipeline()
                // Clearing the view model store drops the view models the old pipeline's screens
                // held before the new run starts.
                Journey.activityRef?.get()?.viewModelStore?.clear()
                Journey.currentStageFragment?.let {
                    if (it.isAdded) {
                        it.parentFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                    }
                    // Set to null even when the fragment was not added, so the old reference is
                    // not carried into the next run.
                    Journey.currentStageFragment = null
                }
            }
            // The success listener does nothing, and the error listener forwards to
            // onErrorCallback only when one was given.
            StageExecutionManager.setListeners({}, {
                onErrorCallback?.invoke()
            })
        }

        fun goToNextStage() {
            Journey.drawer?.completeCurrentStage()
        }

        fun startPipelineFromBootstrapResponse(
            bootstrap: BootstrapClient.RetrieveReply,
            force: Boolean
        ) {
            Journey.bootstrap = bootstrap
            //Show the drawer, checked on the main thread so an activity still starting is started by then
            Journey.activityRef?.get()?.runOnUiThread {
                if (Journey.activityRef?.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
                    JourneyDrawer.showDrawer(bootstrap, force)
                }
            }
        }
    }
}
