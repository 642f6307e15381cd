/*
 * Builds a data-driven form stage: each field in the stage metadata is inflated into a labelled
 * container and registered in one of three lists (text-like EditTexts, radio groups, spinners).
 * These lists are the shared state that validate walks when the view model calls it through
 * onStart, producing a FormRequest and showing inline errors. One TextWatcher formats every money
 * field as currency, a date picker fills date fields, and a Places autocomplete fragment writes
 * the chosen place's address into the address field. Setup order matters: onCreateView wires the
 * view model and inflates the binding, then onViewCreated binds the stage UI, observes LiveData
 * and builds the fields.
 */
package com.cytero.sdk.pages

import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.cytero.sdk.R
import com.cytero.sdk.adapter.OptionSpinnerAdapter
import com.cytero.sdk.config.JourneyConfig
import com.cytero.sdk.databinding.LayoutEFormPageBinding
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.EFormInitiateReply
import com.cytero.sdk.models.FieldType
import com.cytero.sdk.models.formstage.FormRequest
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.StageUtils
import com.cytero.sdk.utils.UiUtils
import com.cytero.sdk.viewmodels.EFormViewModel

import io.sentry.Sentry

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The fragment is itself the TextWatcher attached to each MONEY field, so one set of watcher
 * callbacks and one current value serve all of them.
 */
class EFormPage : StagePage(), TextWatcher {
    private val viewModel: EFormViewModel by viewModels()
    private lateinit var binding: LayoutEFormPageBinding
    /**
     * Stays null when client creation throws, because that failure is swallowed.
     */
    private var placesClient: PlacesClient? = null
    /**
     * Only the most recently built ADDRESS field is kept here, so a place selection fills only
     * that one field.
     */
    private var addressField: EditText? = null
    /**
     * Reassigned in onTextChanged to whichever money field is being edited, not only the last one
     * built.
     */
    private var moneyField: EditText? = null
    /**
     * Holds every field found under R.id.field plus each date field; validate sends each one's
     * text keyed by its tag, which is the field id.
     */
    private val fieldList = mutableListOf<EditText>()
    /**
     * Each group is tagged with its field id; validate requires a checked button in every group.
     */
    private val radioGroups = mutableListOf<RadioGroup>()
    /**
     * Each spinner is tagged with its field id; validate rejects any spinner still on the
     * placeholder option.
     */
    private val dropDowns = mutableListOf<Spinner>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Places is initialised only when a key is configured; a failure is reported to Sentry but
        // does not stop the page from loading.
        try {
            JourneyConfig.placeApiKey?.let { Places.initialize(requireContext(), it) }
        } catch (e: Exception) {
            Sentry.captureException(RuntimeException("Journey SDK: Places API Load failed", e))
        }
        // The view model runs validate through this hook, so the field lists must be filled before
        // it fires.
        viewModel.onStart = ::validate
        try {
            placesClient = Places.createClient(requireContext())
        } catch (e: Exception) {
            // Silent fail
        }
        binding = LayoutEFormPageBinding.inflate(layoutInflater)
        // Success and failure of the stage execution are routed to the view model's handlers.
        StageExecutionManager.setListeners(viewModel::onSuccess, viewModel::onFail)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stage binding is initialised before the observers and fields are added.
        initialiseStageBinding(viewModel, binding.successPage, binding.footer)
        addObservers()
        addFields()
    }

    private fun addObservers() {
        viewModel.run {
            formTitle.observe(viewLifecycleOwner) {
                // A null or blank title from the metadata falls back to a fixed default.
                binding.title.text = if (it.isNullOrBlank()) "Please complete the form" else it
            }

            formInstructions.observe(viewLifecycleOwner) {
                binding.formInstructions.text = if (it.isNullOrBlank()) "Fill in the information below." else it
            }

            // The form scroll area is hidden once the stage has succeeded.
            isSuccessful.observe(viewLifecycleOwner) {
                binding.scrollContainer.isVisible = !it
            }
            // Only the showing branch hides the title; hiding the success page leaves the title as
            // it is.
            shouldShowSuccessPage.observe(viewLifecycleOwner) {
                if (it) {
                    binding.successPage.root.visibility = View.VISIBLE
                    binding.title.visibility = View.INVISIBLE
                } else {
                    binding.successPage.root.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Inflates the layout for the field's type, registers its input view in the matching list,
     * wires listeners, then places it in a container and fills the label, placeholder and hint
     * when they are present.
     */
    private fun getFormField(field: EFormInitiateReply.EFormPage.Field): LinearLayoutCompat {
        // valueOf throws IllegalArgumentException when the uppercased type matches no FieldType
        // constant, so an unknown type aborts building the form.
        val formFieldXml = when (FieldType.valueOf(field.type.uppercase())) {
            FieldType.ADDRESS -> R.layout.field_address
            FieldType.TEXT -> R.layout.field_freeform
            FieldType.DROPDOWN -> R.layout.field_spinner
            FieldType.MONEY -> R.layout.field_currency
            FieldType.RADIO -> R.layout.field_radio_group
            FieldType.DATE -> R.layout.field_calendar
        }

        // Every field type shares this container.
        val formFieldContainer = layoutInflater.inflate(R.layout.field_container, null) as LinearLayoutCompat
        val fieldInFormContainer = layoutInflater.inflate(formFieldXml, null)
        // Only layouts with a view whose id is R.id.field yield an EditText here; for the others
        // it is null and nothing is added to fieldList.
        val fieldInFormContainerElement: EditText? = fieldInFormContainer.findViewById(R.id.field)
        fieldInFormContainerElement?.tag = field.id
        fieldInFormContainerElement?.let { fieldList.add(it) }

        when (FieldType.valueOf(field.type.uppercase())) {
            // A later ADDRESS field replaces an earlier one as the target for place selection.
            FieldType.ADDRESS -> addressField = fieldInFormContainerElement

            FieldType.TEXT -> Unit

            FieldType.DROPDOWN -> {
                val spinner: AppCompatSpinner = fieldInFormContainer.findViewById(R.id.spinner)
                spinner.tag = field.id
                // The placeholder option uses the same string for label and value, and validate
                // recognises an unanswered dropdown by that value. It is added only when the field
                // has options, and without a context no adapter is set at all.
                val optionWithSelectAnOption = mutableListOf<EFormInitiateReply.EFormPage.Option>()
                context?.let { context ->
                    field.options?.let { options ->
                        optionWithSelectAnOption.add(
                            EFormInitiateReply.EFormPage.Option(
                                getString(R.string.select_an_option),
                                getString(R.string.select_an_option))
                        )
                        optionWithSelectAnOption.addAll(options)
                    }
                    spinner.adapter = OptionSpinnerAdapter(
                        context = context,
                        options = optionWithSelectAnOption)
                }

                spinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                        // The selected row's view tag is compared with the placeholder string; any
                        // other non-null tag clears this dropdown's error message.
                        val optionValue = p1?.tag
                        if (optionValue != null) {
                            if (optionValue != getString(R.string.select_an_option)) {
                                removeErrorView("${spinner.tag}error")
                            }
                        }
                    }

                    override fun onNothingSelected(p0: AdapterView<*>?) {

                    }
                }
                dropDowns.add(spinner)
            }

            FieldType.MONEY -> {
                moneyField = fieldInFormContainerElement
                // The fragment itself is the watcher, so formatting runs in onTextChanged.
                moneyField?.addTextChangedListener(this)
            }

            FieldType.RADIO -> {
                val radioGroup: RadioGroup = fieldInFormContainer.findViewById(R.id.radio_group)
                radioGroup.tag = field.id
                // Each option becomes a RadioButton whose tag holds the option value that validate
                // sends.
                field.options?.let { options ->
                    addRadioOptionsToRadioGroup(
                        radio = radioGroup,
                        options = options)
                }
                // Any check clears the group's error message, whichever button was chosen.
                radioGroup.setOnCheckedChangeListener { _, _ ->
                    removeErrorView("${radioGroup.tag}error")
                }
                radioGroups.add(radioGroup)
            }

            FieldType.DATE -> {
                // Date fields are registered separately because they are looked up by
                // R.id.date_field, not R.id.field.
                val dateField = fieldInFormContainer.findViewById<EditText>(R.id.date_field)
                dateField.tag = field.id
                fieldList.add(dateField)

                // Tapping the field opens the picker, and the chosen date is written into the
                // field as text.
                dateField.setOnClickListener {
                    showDatePicker { dateField.setText(it) }
                }
            }
        }

        // Inserted at index 1, after the container's first child, so the container layout must
        // already hold at least one child.
        formFieldContainer.addView(fieldInFormContainer, 1)

        field.label?.let {
            val label = formFieldContainer.findViewById<TextView>(R.id.label)
            label?.text = it
        }

        // The placeholder becomes the hint of the R.id.field view, so it has no effect on types
        // without one, such as dropdowns, radio groups and date fields.
        field.placeholder?.let {
            val placeholder = formFieldContainer.findViewById<TextView>(R.id.field)
            placeholder?.hint = it
        }

        field.hint?.let {
            val hint = formFieldContainer.findViewById<TextView>(R.id.hint)
            hint?.text = it
        }
        return formFieldContainer
    }

    /**
     * Looks up the error message by its tag anywhere in the fragment's view and detaches it;
     * nothing happens when no such view exists or the view is gone.
     */
    private fun removeErrorView(tag: String) {
        val errorTextView: TextView? = view?.findViewWithTag(tag)
        errorTextView?.let {
            val parent = errorTextView.parent as ViewGroup
            parent.removeView(errorTextView)
        }
    }

    /**
     * Opens a date picker that starts on today's date and passes the chosen date to setDate as
     * yyyy/MM/dd text; no dialog is shown if the fragment has no context.
     */
    private fun showDatePicker(setDate: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        context?.let {
            DatePickerDialog(
                it,
                R.style.Calendar,
                { _, year, monthOfYear, dayOfMonth ->
                    Calendar.getInstance().run {
                        set(year, monthOfYear, dayOfMonth)
                        // DatePicker months are zero-based like Calendar's, so set(year,
                        // monthOfYear, dayOfMonth) needs no adjustment and MM prints the one-based
                        // month.
                        val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                        setDate(dateFormat.format(time))
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }?.show()
    }

    /**
     * Fields from every page are appended to one container in page order. Title and instructions
     * are posted per page, and because postValue delivers only the latest pending value, observers
     * usually see the last page's text.
     */
    private fun addFields() {
        StageUtils.getMetadata()?.let { metaData ->
            metaData.pages?.let { pages ->
                pages.forEach {
                    viewModel.formTitle.postValue(it.title)
                    viewModel.formInstructions.postValue(it.text)
                    it.fields.forEach { field ->
                        val formField = getFormField(field)
                        binding.formPageContainer.addView(formField)
                    }
                }
                // The autocomplete listener is wired only when the metadata has a pages list.
                setupAutocompleteSupportFragment()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* No Operation */ }

    /**
     * Reformats the edited money field as the user types; the current check and the listener
     * removal stop the rewrite done by setText from being formatted again.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // Every money field shares this watcher; the one whose text changed is formatted.
        moneyField = fieldList.first { it.text === s }
        if (s.toString() != current) {
            // The listener is detached so that setText below does not start this callback again
            // for the same edit.
            moneyField?.removeTextChangedListener(this)

            // Currency signs, separators and spaces are stripped so the remaining digits parse as
            // a whole number of cents.
            val cleanString: String = s.replace("[^0-9]".toRegex(), "")

            // A cleared field has no amount to format
            if (cleanString.isEmpty()) {
                current = ""
                moneyField?.addTextChangedListener(this)
                return
            }

            // The digits are read as cents: for example "12345" becomes 12345.0, and dividing by
            // 100 gives 123.45.
            val parsed = cleanString.toDouble()
            // The currency format follows the default locale; under a US locale 123.45 formats as
            // "$123.45".
            val formatted = NumberFormat.getCurrencyInstance().format(parsed / 100)
            // Only a dollar sign is removed, leaving "123.45" in the example above; other currency
            // symbols stay in the text.
            current = formatted.replace("$", "")
            moneyField?.setText(current)
            // The cursor is moved to the end, since setText would otherwise leave it at the start.
            moneyField?.setSelection(current.length)
            moneyField?.addTextChangedListener(this)
        }
    }

    override fun afterTextChanged(s: Editable?) { /* No Operation */ }

    /**
     * The last text written by the formatter, shared by every money field; an empty field resets
     * it to an empty string.
     */
    private var current = ""

    private fun addRadioOptionsToRadioGroup(
        radio: RadioGroup,
        options: List<EFormInitiateReply.EFormPage.Option>
    ) =
        options.forEach {
            val radioButton = RadioButton(radio.context)
            radioButton.text = it.label
            // The option value is stored as the tag, and validate reads it back with a cast to
            // String.
            radioButton.tag = it.value
            radioButton.setTextColor(Color.BLACK)
            radioButton.buttonTintList = getRadioButtonColor()
            radio.addView(radioButton)
        }

    /**
     * Unchecked buttons are tinted black and checked ones the primary colour; without a context
     * the colour array is empty.
     */
    private fun getRadioButtonColor() = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)),
        context?.let { intArrayOf(it.getColor(R.color.black), it.getColor(R.color.primaryColor),) } ?: intArrayOf()
    )

    /**
     * Applies the branding colour to the success graphic, the footer check mark and the title, and
     * adds a learn-more link to the privacy text.
     */
    override fun setupBranding() {
        BrandingUtils.setBrandingColor(binding.successPage.shirtVector, primaryColor)
        BrandingUtils.setBrandingColor(binding.footer.cardButtonCustom.buttonCheckMark, primaryColor)
        BrandingUtils.setBrandingColor(binding.title, primaryColor)
        UiUtils.addLearnMoreLink(
            binding.footer.cardPrivacy.description,
            requireActivity(),
            primaryColor)
    }

    private fun setupAutocompleteSupportFragment() {
        //let user input their stage address
        val autocompleteFragment =
            childFragmentManager.findFragmentById(R.id.autocomplete_support_fragment) as AutocompleteSupportFragment?
        autocompleteFragment?.setOnPlaceSelectedListener(getPlaceSelectionListener())
        // Requests every Place field, so the selected place carries its address for the listener
        // below.
        autocompleteFragment?.setPlaceFields(listOf(*Place.Field.values()))
    }

    private fun getPlaceSelectionListener() = object : PlaceSelectionListener {
        override fun onPlaceSelected(place: Place) {
            // Writes into the last ADDRESS field built; if there is none, the selection is
            // ignored.
            addressField?.setText(place.address)
        }

        // Autocomplete errors are ignored, leaving the address field unchanged.
        override fun onError(status: Status) {

        }
    }

    /**
     * Builds the FormRequest from all registered inputs and returns false if any one of them is
     * unanswered. Each field is checked so every error is shown at once; the request is stored on
     * the view model even when the form is invalid.
     */
    fun validate(): Boolean {
        var isValid = true
        val response = ArrayList<FormRequest.FormRequestResponse>()
        // Each text-like field is added to the response, including empty ones, keyed by the field
        // id held in its tag.
        fieldList.forEach {
            response.add(FormRequest.FormRequestResponse(
                questionId = it.tag.toString(),
                response = it.text.toString()))
            // An empty field marks the form invalid and shows "Required" as the EditText's own
            // error.
            if (it.text.isEmpty()) {
                isValid = false
                it.error = "Required"
            }
        }
        // A group with checkedRadioButtonId -1 has no selection and counts as unanswered.
        radioGroups.forEach { group ->
            if (group.checkedRadioButtonId == -1) {
                isValid = false
                // The error message goes into the view two levels above the group, only if that
                // view is a LinearLayoutCompat; the tag check stops a second message being added
                // on repeated validation.
                val parent = group.parent.parent
                if (parent is LinearLayoutCompat) {
                    if (parent.children.none { it.tag == "${group.tag}error" }) {
                        parent.addView(
                            getErrorTextView("${group.tag}error")
                        )
                    }
                }
            } else {
                // The checked button is found by id in the fragment's view, and its tag, the
                // option value, becomes the response.
                view?.findViewById<RadioButton>(group.checkedRadioButtonId)?.let {
                    response.add(FormRequest.FormRequestResponse(
                        questionId = group.tag.toString(),
                        response = it.tag as String))
                }
            }
        }

        // The cast expects each spinner's items to be Option objects from OptionSpinnerAdapter.
        dropDowns.forEach { spinner ->
            val selectedOption = spinner.selectedItem as EFormInitiateReply.EFormPage.Option
            // The placeholder value means no real option was chosen.
            if (selectedOption.value == getString(R.string.select_an_option)) {
                isValid = false

                val parent = spinner.parent.parent
                if (parent is LinearLayoutCompat) {
                    if (parent.children.none { it.tag == "${spinner.tag}error" }) {
                        parent.addView(getErrorTextView("${spinner.tag}error"))
                    }
                }
            } else {
                response.add(FormRequest.FormRequestResponse(
                    questionId = spinner.tag.toString(),
                    response = selectedOption.value,
                ))
            }
        }

        // The request is replaced on every call, so it always reflects the latest input.
        viewModel.formRequest = FormRequest(response)
        return isValid
    }

    /**
     * Tag follows the "<field id>error" form that validate and removeErrorView look for.
     */
    private fun getErrorTextView(tag: String) = TextView(context).apply {
        // Every error message created here, for a radio group or a dropdown alike, reads as the
        // select-an-option string in red.
        text = getString(R.string.select_an_option)
        setTextColor(Color.RED)
        this.tag = tag
        setPadding(10, 5, 10, 10)
    }
}
