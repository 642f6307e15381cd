package com.cytero.sdk.pages

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import com.cytero.sdk.R
import com.cytero.sdk.clients.BootstrapClient
import com.cytero.sdk.databinding.LayoutStageFooterBinding
import com.cytero.sdk.databinding.LayoutSuccessBinding
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.viewmodels.StageViewModel
import com.cytero.sdk.views.JourneyDrawer

/** The base class for all stage pages. */
abstract class StagePage() : Fragment() {

  /** The bootstrap reply passed in through the fragment arguments */
  protected var bootstrap: BootstrapClient.RetrieveReply? = null

  /** The primary branding color, falling back to the default branding color */
  protected var primaryColor: String? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // requireArguments throws if the fragment was created without arguments; a missing bootstrap
    // entry only leaves bootstrap null.
    bootstrap = requireArguments().getParcelable(JourneyDrawer.BOOTSTRAP_KEY)
    primaryColor =
      bootstrap?.branding?.primaryColor ?: BrandingUtils.getDefaultBrandingColor(context)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs after onAttach, so primaryColor is already set when subclasses apply branding.
    setupBranding()
  }

  /** Set branding for view elements. */
  abstract fun setupBranding()

  /**
   * Initializes the binding for a stage view model, success layout and footer.
   *
   * @param stageViewModel The stage view model
   * @param successBinding    The success layout binding
   * @param stageFooterBinding The stage footer binding
   * @param titleTextView The optional title text view to color
   */
  fun initialiseStageBinding(
    stageViewModel: StageViewModel,
    successBinding: LayoutSuccessBinding,
    stageFooterBinding: LayoutStageFooterBinding,
    titleTextView: TextView? = null
  ) {
    // This must run first, because the success layout and title color read successTitle and
    // primaryColor from the view model.
    initialiseViewModel(stageViewModel)

    initialiseSuccessLayout(successBinding, stageViewModel)

    initialiseFooter(stageFooterBinding, stageViewModel)

    if (titleTextView != null) {
      initialiseTitleColorFromBootStrap(titleTextView, stageViewModel)
    }
  }


  private fun initialiseViewModel(stageViewModel: StageViewModel) {

    // Falls back to the string resource when the bootstrap, pipeline, success or title is null.
    stageViewModel.successTitle =
      bootstrap?.pipeline?.success?.title ?: getString(R.string.default_success_title)

    stageViewModel.primaryColor =
      BrandingUtils.getBrandingColor(
        requireContext(),
        bootstrap?.branding?.primaryColor,
      )
  }
  /**
   * Colors the title with the stage view model's primary color.
   *
   * @param titleTextView The title text view
   * @param viewModel The stage view model
   */
  private fun initialiseTitleColorFromBootStrap(titleTextView: TextView,
                                                 viewModel: StageViewModel) {
    titleTextView.setTextColor(viewModel.primaryColor)
  }

  /**
   * Initialises the success layout binding for a stage view.
   *
   * @param successBinding    The success layout binding
   * @param viewModel The stage view model
   */
  private fun initialiseSuccessLayout(
    successBinding: LayoutSuccessBinding,
    viewModel: StageViewModel
  ) {
    successBinding.successTitle.setTextColor(viewModel.primaryColor)
    successBinding.successMessage.setText(viewModel.successTitle)
  }

  /**
   * Initialises the footer binding for a stage view.
   *
   * @param stageFooterBinding The footer binding for the stage view
   * @param viewModel          The stage view model
   */
  private fun initialiseFooter(
    stageFooterBinding: LayoutStageFooterBinding,
    viewModel: StageViewModel
  ) {
    // Observers are tied to viewLifecycleOwner, so this must be called after the view is created;
    // before that, viewLifecycleOwner throws.
    viewModel.isPrivacyVisible.observe(viewLifecycleOwner) { isVisible ->
      stageFooterBinding.cardPrivacy.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
    stageFooterBinding.cardPrivacy.description.setText(getString(viewModel.privacyMessageId))
    viewModel.isFailed.observe(viewLifecycleOwner) { isFailed ->
      stageFooterBinding.cardError.cardError.visibility = if (isFailed) View.VISIBLE else View.GONE
    }
    viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
      stageFooterBinding.cardError.errorMessage.setText(errorMessage)
    }
    stageFooterBinding.cardButtonCustom.cardProgressButton.setOnClickListener {
      viewModel.onClick(stageFooterBinding.cardButtonCustom.cardProgressButton)
    }
    // Clickable, enabled and focusable are switched together, so a disabled button takes neither
    // taps nor focus.
    viewModel.isSubmitButtonEnabled.observe(viewLifecycleOwner) { isEnabled ->
      (stageFooterBinding.cardButtonCustom.cardProgressButton).apply {
        isClickable = isEnabled
        this.isEnabled = isEnabled
        isFocusable = isEnabled
        if (isEnabled) {
          // The tint comes from the R.color resource, not the bootstrap branding color.
          ViewCompat.setBackgroundTintList(
            this,
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.primaryColor))
          )
        } else {
          ViewCompat.setBackgroundTintList(
            this,
            ColorStateList.valueOf(
              ContextCompat.getColor(requireContext(), R.color.button_background_disabled)
            )
          )
        }
      }
    }
    // Each source reads the other LiveData's current value and treats an unset one as false. So
    // the result updates when either changes. For example, isVerifying true with isSuccessful not
    // yet set gives true.
    val combinedLiveData = MediatorLiveData<Boolean>().apply {
      addSource(viewModel.isVerifying) { value = updateProgressButtonVisibility(it, viewModel.isSuccessful.value?:false) }
      addSource(viewModel.isSuccessful) { value = updateProgressButtonVisibility(viewModel.isVerifying.value?:false, it) }
    }

    // The logic is inverted: the button text shows only while neither verifying nor successful, so
    // the progress bar or check mark can take its place.
    combinedLiveData.observe(viewLifecycleOwner) { isVisible ->
      stageFooterBinding.cardButtonCustom.progressButtonText.visibility =
        if (!isVisible) View.VISIBLE else View.GONE
    }
    viewModel.buttonTextId.observe(viewLifecycleOwner) { stageFooterBinding.cardButtonCustom.progressButtonText.setText(getString(it)) }
    viewModel.isVerifying.observe(viewLifecycleOwner) { isVerifying ->
      stageFooterBinding.cardButtonCustom.progressBar.visibility =
        if (isVerifying) View.VISIBLE else View.GONE
    }
    viewModel.isSecondaryButtonVisible.observe(viewLifecycleOwner) { isVisible ->
      stageFooterBinding.cardSecondaryButtonCustom.apply {
        cardButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        icon.visibility = if (isVisible) View.VISIBLE else View.GONE
        customButtonText.visibility = if (isVisible) View.VISIBLE else View.GONE
      }
    }
    // The secondary button's icon, text and color are fixed here, whatever the stage.
    stageFooterBinding.cardSecondaryButtonCustom.icon.setImageResource(R.drawable.ic_keyboard)

    stageFooterBinding.cardSecondaryButtonCustom.customButtonText.setTextColor(
      ContextCompat.getColor(requireContext(), R.color.primaryColor)
    )

    stageFooterBinding.cardSecondaryButtonCustom.customButtonText.text =
      getString(R.string.chip_text)

    viewModel.isSuccessful.observe(viewLifecycleOwner) {
      stageFooterBinding.cardButtonCustom.buttonCheckContainer.visibility =
        if (it) View.VISIBLE else View.GONE
    }

    viewModel.isMainButtonVisible.observe(viewLifecycleOwner) {
      stageFooterBinding.cardButtonCustom.root.visibility = if (it) View.VISIBLE else View.GONE
    }
  }
  private fun updateProgressButtonVisibility(
    isVerifying: Boolean,
    isSuccess: Boolean
  ): Boolean {
    // For example, false and true gives true; only false and false shows the text.
    return isVerifying || isSuccess
  }

}
