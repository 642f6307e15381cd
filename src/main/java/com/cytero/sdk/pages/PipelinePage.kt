/*
 * Shows a pipeline stage screen with an agent card, pending and completed task lists and a
 * progress button, all fed by a PipelineViewModel. onCreateView inflates the binding, hands the
 * bootstrap agent to the view model, wires adapters and the click handler, and registers the view
 * model as the stage execution listener. onViewCreated then attaches the visibility observers and
 * fills in the agent card. Both that step and setupBranding read the lateinit binding, so they
 * depend on onCreateView having run first.
 */
package com.cytero.sdk.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.cytero.sdk.databinding.LayoutPipelineBinding
import com.cytero.sdk.managers.SharedPreferencesManager
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.PipelineViewModel

class PipelinePage : StagePage() {
    private val viewModel: PipelineViewModel by viewModels()
    private lateinit var binding: LayoutPipelineBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutPipelineBinding.inflate(layoutInflater)

        // Copied here so initAgentInformation can read it later; a null bootstrap or agent leaves
        // the agent card's visibility untouched by this class.
        viewModel.agent = bootstrap?.agent
        viewModel.agent?.photoUrl?.let { UiUtils.loadUrl(binding.agentCard.agentAvatar, it) }

        binding.pendingTasksCard.pendingTasksList.adapter = viewModel.pendingTasksAdapter
        binding.completedTasksCard.completedTasksList.adapter = viewModel.completedTasksAdapter
        // The clicked view itself is passed through, so the view model decides what to do with it.
        binding.pendingTasksCard.cardProgressButtonButtonLayout.cardProgressButton.setOnClickListener { viewModel.onClick(it) }

        // With no pending tasks left, drop the collapsed agent view from the activity root
        if (SharedPreferencesManager.getPendingTasks(requireContext()).isEmpty()) {
            val activityRootView =
                requireActivity().findViewById<ViewGroup>(android.R.id.content)

            val existingAgentView =
                activityRootView.findViewWithTag<View>("collapsedAgent")

            existingAgentView?.let { activityRootView.removeView(it) }
        }

        // The view model's onSuccess and onFail become the callbacks for stage execution results.
        StageExecutionManager.setListeners(
            viewModel::onSuccess,
            viewModel::onFail
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
        initAgentInformation()
    }

    private fun initAgentInformation() {
        viewModel.agent?.let { agent ->
            binding.agentCard.root.isVisible = true
            binding.agentCard.agentName.text = agent.displayingName
            binding.agentCard.agentIdentifier.text = agent.publicIdentifier
            binding.agentCard.agentRate.text = agent.displayingRate
        }
    }

    private fun addObservers() {
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed even if the
        // fragment lives on.
        viewModel.isPendingTasksVisible.observe(viewLifecycleOwner) {
            binding.pendingTasksCard.root.isVisible = it
        }

        viewModel.isCompleteTasksVisible.observe(viewLifecycleOwner) {
            binding.completedTasksCard.root.isVisible = it
        }
    }

    /**
     * Reads binding, so calling this before onCreateView assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(
            binding.pendingTasksCard
                .cardProgressButtonButtonLayout
                .cardProgressButton,
            primaryColor
        )

        UiUtils.addLearnMoreLink(
            binding.cardDataPrivacy.caption,
            requireActivity(),
            primaryColor,
        )
    }
}
