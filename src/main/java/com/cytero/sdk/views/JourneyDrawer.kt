/*
 * Shows a bottom-sheet dialog that hosts one pipeline stage fragment at a time, and provides
 * companion helpers that start a pipeline from an app link, a notification or a bootstrap extra.
 * showDrawer builds the fragment with the bootstrap and force flag in its arguments and replaces
 * any drawer already held in Journey.drawer. It also adds a collapsed agent card to the activity's
 * content view, which reopens the sheet. onCreateView reads the bootstrap to fill the header, and
 * onViewCreated passes it to the view model before placing Journey.currentStageFragment in the
 * content container. Later screens reload the bootstrap from SharedPreferencesManager, and state
 * is shared through the Journey and StageExecutionManager singletons, so Journey.activityRef must
 * be set before showDrawer.
 */
package com.cytero.sdk.views

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import coil.load
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cytero.auth.model.JourneyNotification
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.clients.BootstrapClient.RetrieveReply
import com.cytero.sdk.databinding.BottomSheetLayoutBinding
import com.cytero.sdk.databinding.CardAgentCollapsedBinding
import com.cytero.sdk.managers.PipelineManager
import com.cytero.sdk.managers.SharedPreferencesManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.Agent
import com.cytero.sdk.pages.PipelinePage
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.viewmodels.JourneyDrawerPipelineViewModel
import java.lang.ref.WeakReference

/**
 * Arguments must be set before the fragment is shown, because both lifecycle methods call
 * requireArguments, which throws when no bundle is present.
 */
class JourneyDrawer : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetLayoutBinding
    /**
     * The view model is scoped to this fragment by viewModels(), so a new drawer instance starts
     * with its own view model.
     */
    private val viewModel: JourneyDrawerPipelineViewModel by viewModels()
    /**
     * Filled from the arguments in onCreateView and left null when BOOTSTRAP_KEY is absent; in
     * that case the header keeps its layout defaults and the view model receives null.
     */
    var bootstrap: RetrieveReply? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetLayoutBinding.inflate(inflater)

        if (requireArguments().containsKey(BOOTSTRAP_KEY)) {
            bootstrap = requireArguments().getParcelable(BOOTSTRAP_KEY)
            // The avatar shows only for a pipeline with exactly one stage and a photo URL; two
            // stages, null stages or a null photoUrl all hide the whole container.
            if (bootstrap?.agent?.photoUrl == null || bootstrap?.pipeline?.stages?.size != 1) {
                binding.header.avatarContainer.visibility = View.GONE
            } else {
                binding.header.agentAvatar.load(bootstrap?.agent?.photoUrl)
            }
            // A branding logo, when present, is applied through BrandingUtils; otherwise the
            // bundled ic_logo drawable is shown.
            bootstrap?.branding?.logo?.let {
                BrandingUtils.setBrandingLogo(
                    binding.header.companyLogo,
                    bootstrap?.branding?.logo
                )
            } ?: kotlin.run {
                binding.header.companyLogo.setImageResource(R.drawable.ic_logo)
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getBoolean yields false when FORCE_KEY is missing from the arguments.
        viewModel.setStartPipeline(bootstrap, requireArguments().getBoolean(FORCE_KEY))

        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // The sheet is sized to 90% of the system display height, so a 2400 px display gives a
        // 2160 px sheet.
        binding.bottomSheetLayout.layoutParams.height = ((screenHeight * 0.90).toInt())
        val bottomSheetBehavior =
            BottomSheetBehavior.from(view.parent as View).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        val bundle = Bundle()
        bootstrap?.let {
            bundle.putParcelable(BOOTSTRAP_KEY, it)
        }
        // With no stage running, any leftover stage fragment is cleared, so
        // openCurrentStageFragment then shows nothing.
        if (StageExecutionManager.currentStage == null) {
            Journey.currentStageFragment = null
        }
        openCurrentStageFragment(bundle)
    }

    /**
     * Does nothing while Journey.currentStageFragment is null; otherwise it overwrites that
     * fragment's arguments and swaps it into drawer_content.
     */
    private fun openCurrentStageFragment(bundle: Bundle) {
        Journey.currentStageFragment?.let { currentStageFragment ->
            currentStageFragment.arguments = bundle
            childFragmentManager.beginTransaction().apply {
                replace(R.id.drawer_content, currentStageFragment)
                commit()
            }
        }
    }

    /**
     * The stage is marked complete before the completion check, so the final stage leads to
     * finishPipeline. Otherwise the view model advances, and whatever Journey.currentStageFragment
     * then holds is opened with the stored bootstrap; no fragment opens if none is stored.
     */
    fun completeCurrentStage() {
        viewModel.completeCurrentStage()
        if (viewModel.isPipelineCompleted()) {
            finishPipeline()
        } else {
            viewModel.setNextPipeline()

            requireContext().let { context ->
                SharedPreferencesManager.getCurrentBootstrap(context)?.let {
                    val bundle = Bundle()
                    bundle.putParcelable(BOOTSTRAP_KEY, it)
                    openCurrentStageFragment(bundle)
                }
            }
        }
    }

    /**
     * PipelinePage gets the stored bootstrap, and the avatar becomes INVISIBLE so the header keeps
     * its space. Without a stored bootstrap the drawer closes and Journey.drawer is cleared.
     */
    fun showPipelinePage() {
        requireContext().let { context ->
            SharedPreferencesManager.getCurrentBootstrap(context)?.let {
                val bundle = Bundle()
                bundle.putParcelable(BOOTSTRAP_KEY, it)
                val pipelineFragment = PipelinePage()
                pipelineFragment.arguments = bundle
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.drawer_content, pipelineFragment)
                    commit()
                }
                binding.header.avatarContainer.visibility = View.INVISIBLE
            } ?: run {
                dismiss()
                Journey.drawer = null
            }
        }
    }

    fun finishPipeline() {
        // Exceptions from dismiss are swallowed, so the agent card below is still removed.
        try {
            this.dismiss()
        } catch (ex: Exception) {
            //ignore
        }

        Journey.activityRef?.get()?.let { appCompatActivity ->
            val activityRootView: ViewGroup =
                appCompatActivity.findViewById(android.R.id.content)
            // The tag matches the one showDrawer gives the collapsed agent card, and the removal
            // is posted through runOnUiThread.
            val savedAgent: View? = activityRootView.findViewWithTag("collapsedAgent")
            savedAgent?.let {
                appCompatActivity.runOnUiThread {
                    activityRootView.removeView(savedAgent)
                }
            }
        }
    }

    override fun getTheme() = R.style.BottomSheetDialog

    companion object {
        /**
         * On API 33 and above, POST_NOTIFICATIONS is requested only when it is not yet granted and
         * no rationale is due; the result callback ignores the outcome.
         */
        fun FragmentActivity.askNotificationPermission() {
            // This is only necessary for API level >= 33 (TIRAMISU)
            val requestPermissionLauncher =
                this.registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
                ) { isGranted: Boolean -> }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // a rationale should be shown; the permission is not requested here
                } else {
                    // Directly ask for the permission
                    requestPermissionLauncher.launch(
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                }
            }
        }

        /**
         * A null intent does nothing, and app-link data takes precedence over both extras.
         */
        fun loadDrawer(activity: FragmentActivity, intent: Intent?): Unit = with(activity) {
            if (intent == null) {
                return
            }
            /**
             * handle app link
             */
            intent.data?.let {
                Journey.activityRef = WeakReference(this)
                // The first path segment after the fixed prefix is compared with "s", and the last
                // segment is passed on as the shortcode; for a path "s/abc123" that gives "s" and
                // "abc123".
                if (it.toString().removePrefix("https://secure.sdk-vendor.example/")
                        .substringBefore("/") == "s"
                ) {
                    PipelineManager.executeShortcode(this, it.toString().substringAfterLast("/"))
                }
            } ?: run {
                /**
                 * handle pending notification
                 */

                if (intent.hasExtra("NOTIFICATION_EXTRA_KEY")) {
                    // The extra is removed after reading so that a later call with the same intent
                    // does not handle the notification again; return@run then skips the
                    // bootstrap-extra branch.
                    val journeyNotification =
                        intent.getParcelableExtra<JourneyNotification>("NOTIFICATION_EXTRA_KEY")
                    intent.removeExtra("NOTIFICATION_EXTRA_KEY")

                    StageExecutionManager.setAuthToken(journeyNotification?.authToken)
                    // The fetched bootstrap starts the pipeline with force set to false.
                    StageExecutionManager.retrieveBootstrap(application) { bootstrap ->
                        PipelineManager.startPipelineFromBootstrapResponse(bootstrap, false)
                    }
                    return@run
                }

                if (intent.hasExtra("bootstrap")) {
                    intent.getParcelableExtra<RetrieveReply>("bootstrap")
                        ?.let {
                            // A bootstrap shown in a new process brings the token its run saved;
                            // the execution in use is the bootstrap's, as after retrieveBootstrap.
                            if (StageExecutionManager.authToken == null) {
                                StageExecutionManager.setAuthToken(SharedPreferencesManager.getCurrentPipelineAuthToken(this))
                            }
                            // The execution id is taken from the bootstrap before the pipeline
                            // starts.
                            StageExecutionManager.executionId = it.id
                            PipelineManager.startPipelineFromBootstrapResponse(it, false)
                        }
                }
            }
        }


        /**
         * show the drawer as bottom sheet
         */
        fun showDrawer(bootstrap: RetrieveReply, force: Boolean = false) {
            // Nothing happens unless Journey.activityRef still holds an activity. All view work
            // runs on the UI thread, and the previous drawer is finished, which also removes its
            // card, before the new one is recorded.
            Journey.activityRef?.get()?.let { appCompatActivity ->
                val activityRootView: ViewGroup =
                    appCompatActivity.findViewById(android.R.id.content)

                appCompatActivity.runOnUiThread {
                    val journeyBottomSheetDialogFragment = JourneyDrawer()
                    val bundle = Bundle()
                    bundle.putParcelable(BOOTSTRAP_KEY, bootstrap)
                    bundle.putBoolean(FORCE_KEY, force)
                    journeyBottomSheetDialogFragment.arguments = bundle
                    Journey.drawer?.finishPipeline()
                    Journey.drawer = journeyBottomSheetDialogFragment
                    journeyBottomSheetDialogFragment.show(
                        Journey.activityRef!!.get()!!.supportFragmentManager,
                        TAG
                    )
                    // The card is built only when the bootstrap has an agent. Any earlier tagged
                    // card is removed first, so at most one exists.
                    if (bootstrap.agent != null) {
                        val savedAgent: View? = activityRootView.findViewWithTag("collapsedAgent")
                        savedAgent?.let {
                            activityRootView.removeView(savedAgent)
                        }
                        val collapsedAgent =
                            CardAgentCollapsedBinding.inflate(Journey.activityRef!!.get()!!.layoutInflater, activityRootView, false)
                        collapsedAgent.root.tag = "collapsedAgent"

                        initialiseCollapsedAgentBinding(collapsedAgent, bootstrap.agent!!)
                        // The card starts out GONE, and tapping it shows this same fragment
                        // instance again.
                        collapsedAgent.root.visibility = View.GONE
                        collapsedAgent.root.setOnClickListener {
                            journeyBottomSheetDialogFragment.show(
                                Journey.activityRef!!.get()!!.supportFragmentManager,
                                TAG
                            )
                        }
                        collapsedAgent.avatar.load(bootstrap.agent!!.photoUrl)
                        activityRootView.addView(collapsedAgent.root)
                        // Visibility is switched on through an id lookup across the activity
                        // rather than through collapsedAgent.root.
                        Journey.activityRef!!.get()!!.findViewById<View>(R.id.journey_agent_collapsed).visibility =
                            View.VISIBLE
                    }
                }
            }
        }

        /**
         * bind agent details to the collapsed agent card
         */
        private fun initialiseCollapsedAgentBinding(
            collapsedAgentBinding: CardAgentCollapsedBinding,
            agent: Agent
        ) {
            // Each optional agent field hides its view when it is null or empty.
            collapsedAgentBinding.avatarContainer.visibility =
                when (agent.photoUrl.isNullOrEmpty()) {
                    true -> View.GONE
                    false -> View.VISIBLE
                }

            collapsedAgentBinding.agentName.text = agent.displayingName

            collapsedAgentBinding.agentIdentifier.visibility =
                when (agent.publicIdentifier.isNullOrEmpty()) {
                    true -> View.GONE
                    false -> View.VISIBLE
                }
            // The text is written even when the view is hidden, and an identifier of "42" shows as
            // "#42".
            collapsedAgentBinding.agentIdentifier.text = "#${agent.publicIdentifier}"

            collapsedAgentBinding.agentRateCard.visibility =
                when (agent.displayingRate.isNullOrEmpty()) {
                    true -> View.GONE
                    false -> View.VISIBLE
                }
            collapsedAgentBinding.agentRate.text = agent.displayingRate
        }

        /**
         * These keys are shared by every bundle built in this class, and TAG names the fragment in
         * the fragment manager.
         */
        const val BOOTSTRAP_KEY = "BOOTSTRAP_KEY"
        const val FORCE_KEY = "FORCE_KEY"
        const val TAG = "ModalBottomSheet"
    }
}
