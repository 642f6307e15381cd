// Stand-in for the Google Places SDK (the service can't be had): the autocomplete widget, here a
// plain text field whose typed address becomes the selected place.
package com.google.android.libraries.places.widget

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

/**
 * Autocomplete widget. Its view is a single-line EditText: the address typed there, confirmed
 * with the IME "done" action, goes to the listener as a [Place] with the requested fields set.
 */
class AutocompleteSupportFragment : Fragment() {
    private var placeFields: List<Place.Field> = emptyList()
    private var listener: PlaceSelectionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditText(requireContext()).apply {
            isSingleLine = true
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_DONE
            hint = "Search"
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
                val address = view.text.toString().trim()
                if (address.isEmpty()) return@setOnEditorActionListener true
                if (!Places.isInitialized()) {
                    listener?.onError(Status(CommonStatusCodes.DEVELOPER_ERROR, "Places must be initialized first."))
                } else {
                    listener?.onPlaceSelected(
                        Place(
                            if (Place.Field.NAME in placeFields) address else null,
                            if (Place.Field.ADDRESS in placeFields) address else null
                        )
                    )
                }
                true
            }
        }

    fun setPlaceFields(placeFields: List<Place.Field>): AutocompleteSupportFragment = apply {
        this.placeFields = placeFields
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener?) {
        this.listener = listener
    }
}
