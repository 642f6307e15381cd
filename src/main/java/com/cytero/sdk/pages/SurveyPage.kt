/*
 * Runs a survey stage as a fragment: the user picks one of four face images and may type feedback,
 * and a SurveyViewModel holds the chosen rate, the message and the success state. onCreateView
 * inflates the binding, hands the view model to the stage base class and routes stage success and
 * failure callbacks to it. onViewCreated then attaches observers and click listeners before
 * starting the stage, so LiveData changes can redraw tints and visibility. The submit button is
 * enabled only while a rate other than NONE is chosen.
 */
package com.cytero.sdk.pages

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.cytero.sdk.R
import com.cytero.sdk.databinding.LayoutSurveyPageBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.managers.SurveyStage
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.SurveyViewModel

class SurveyPage : StagePage() {

    /**
     * Assigned in onCreateView, so any use before that call throws.
     */
    private lateinit var binding: LayoutSurveyPageBinding

    private val viewModel: SurveyViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutSurveyPageBinding.inflate(layoutInflater)

        initialiseStageBinding(
            stageViewModel = viewModel,
            successBinding = binding.successPage,
            stageFooterBinding = binding.footer,
        )

        // Stage success and failure reach the view model as its onSuccess and onFail.
        StageExecutionManager.setListeners(
            onSuccessListener = viewModel::onSuccess,
            onErrorListener = viewModel::onFail,
        )

        // The view model can run validate later as its start check, which reads the current rate.
        viewModel.onStart = ::validate

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addObservers()
        initListeners()
        // Observers and listeners are attached first, so state the stage sets is already observed.
        SurveyStage.initiateStage(requireContext())
    }

    private fun initListeners() {
        // Each face's tag is mapped to a rate and stored, and the submit button state is then
        // recomputed.
        listOf(
            binding.angrySurveyRate,
            binding.mehSurveyRate,
            binding.happySurveyRate,
            binding.thrilledSurveyRate,
        ).forEach { imageView ->
            imageView.setOnClickListener {
                // A tag of "mehSurveyRate" gives MEH; a missing tag gives the string "null", which
                // maps to NONE.
                getSurveyRate(imageView.tag.toString())
                    ?.let {
                        viewModel.setRate(it)
                    }

                viewModel.isSubmitButtonEnabled.value = validate()
            }
        }

        binding.feedbackText.addTextChangedListener(RateMessageWatcher(this))
    }

    /**
     * Any tag not listed falls to NONE, and NONE keeps submit disabled through validate.
     */
    fun getSurveyRate(tag: String): SurveyViewModel.SurveyRate? = when (tag) {
        "thrilledSurveyRate" -> SurveyViewModel.SurveyRate.THRILLED
        "angrySurveyRate" -> SurveyViewModel.SurveyRate.ANGRY
        "mehSurveyRate" -> SurveyViewModel.SurveyRate.MEH
        "happySurveyRate" -> SurveyViewModel.SurveyRate.HAPPY
        else -> SurveyViewModel.SurveyRate.NONE
    }

    private fun addObservers() {
        viewModel.shouldShowSuccessPage.observe(viewLifecycleOwner) { shouldShowSuccessPage ->
            if (shouldShowSuccessPage) {
                binding.successPage.root.visibility = View.VISIBLE
            } else {
                // INVISIBLE hides the success page but keeps its layout space.
                binding.successPage.root.visibility = View.INVISIBLE
            }
        }

        viewModel.isSuccessful.observe(viewLifecycleOwner) {
            // The survey controls are hidden once the stage reports success.
            binding.surveyLayout.isVisible = !it
        }

        viewModel.currentRate.observe(viewLifecycleOwner) {
            updateTints(it)
        }
    }

    /**
     * Only the face matching the rate gets its own colour and the other three get the default, so
     * NONE leaves all four in the default colour.
     */
    private fun updateTints(rate: SurveyViewModel.SurveyRate) {
        val default = ContextCompat.getColor(requireContext(), R.color.survey_default)

        setTint(
            imageView = binding.angrySurveyRate,
            color = if (rate == SurveyViewModel.SurveyRate.ANGRY) {
                ContextCompat.getColor(requireContext(), R.color.survey_angry)
            } else {
                default
            },
        )

        setTint(
            imageView = binding.mehSurveyRate,
            color = if (rate == SurveyViewModel.SurveyRate.MEH) {
                ContextCompat.getColor(requireContext(), R.color.survey_meh)
            } else {
                default
            },
        )

        setTint(
            imageView = binding.happySurveyRate,
            color = if (rate == SurveyViewModel.SurveyRate.HAPPY) {
                ContextCompat.getColor(requireContext(), R.color.survey_happy)
            } else {
                default
            },
        )

        setTint(
            imageView = binding.thrilledSurveyRate,
            color = if (rate == SurveyViewModel.SurveyRate.THRILLED) {
                ContextCompat.getColor(requireContext(), R.color.survey_thrilled)
            } else {
                default
            },
        )
    }

    /**
     * SRC_IN paints the given colour through the image's alpha, so the face shape stays and its
     * original colours are replaced.
     */
    private fun setTint(
        imageView: AppCompatImageView,
        @ColorInt color: Int,
    ) {
        imageView.setColorFilter(
            color,
            PorterDuff.Mode.SRC_IN,
        )
    }

    /**
     * Applies the base class's primaryColor to the success image, the footer check mark and the
     * privacy link.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(
            view = binding.successPage.shirtVector,
            color = primaryColor,
        )

        BrandingUtils.setBrandingColor(
            view = binding.footer.cardButtonCustom.buttonCheckMark,
            color = primaryColor,
        )

        UiUtils.addLearnMoreLink(
            textView = binding.footer.cardPrivacy.description,
            activity = requireActivity(),
            color = primaryColor,
        )
    }

    /**
     * Returns false for NONE and true for any chosen face; a null value also counts as valid.
     */
    fun validate() = viewModel.currentRate.value != SurveyViewModel.SurveyRate.NONE

    /**
     * Nested class can reach the page's private viewModel, so every text edit is pushed to
     * rateMessage.
     */
    private class RateMessageWatcher(private val surveyPage: SurveyPage) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * A null Editable is ignored and leaves the stored message unchanged.
         */
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                surveyPage.viewModel.rateMessage.value = it.toString()
            }
        }
    }
}
