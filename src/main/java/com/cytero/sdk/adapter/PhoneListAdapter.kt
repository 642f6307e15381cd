/*
 * Shows phone numbers as radio-style cards with one of them selected. Each stored digit string is
 * parsed with a leading plus and formatted internationally for display. The selected row writes
 * its national number and country code into the view model's phone model. Tapping a card records
 * its position and rebinds every row, so both the styling and the view model follow the new
 * choice.
 */
package com.cytero.sdk.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.cytero.sdk.R
import com.cytero.sdk.viewmodels.PhoneRegistrationViewModel

internal class PhoneListAdapter(
    private val dataSet: List<String>,
    private val viewModel: PhoneRegistrationViewModel) :
    RecyclerView.Adapter<PhoneListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.description)
        val radio: MaterialCardView = view.findViewById(R.id.radio)
        val container: MaterialCardView = view.findViewById(R.id.container)
    }

    /**
     * Starts at 0, so the first number is selected and pushed to the view model as soon as it is
     * bound.
     */
    private var checkedIndex: Int = 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.field_radiobox, viewGroup, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val phone = dataSet[position]
        // Digits are expected without a plus; because of the added "+", the "US" region is only a
        // fallback. For example, "14155550123" gives country code 1 and national number
        // 4155550123. Parsing throws on input it cannot read.
        val number = PhoneNumberUtil.getInstance().parse("+$phone", "US")

        val formattedNumber = PhoneNumberUtil.getInstance()
            .format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)

        viewHolder.number.text = formattedNumber

        // Only the checked row writes to the view model, so a new selection reaches it when that
        // row is rebound.
        if(viewHolder.adapterPosition == checkedIndex) {
            viewModel.phoneModel.phoneNumber.value = number.nationalNumber.toString()
            viewModel.phoneModel.countryCode.value = number.countryCode.toString()

            viewHolder.container.strokeWidth = viewHolder.itemView.resources
                .getDimensionPixelSize(R.dimen.checked_radio_background_stroke)
            viewHolder.container.strokeColor = viewModel.primaryColor
            viewHolder.radio.strokeWidth = viewHolder.itemView.resources
                .getDimensionPixelSize(R.dimen.checked_radio_stroke)
            viewHolder.radio.strokeColor = viewModel.primaryColor
            viewHolder.number.setTextColor(Color.parseColor("#000000"))
        } else {
            viewHolder.container.strokeWidth = viewHolder.itemView.resources
                .getDimensionPixelSize(R.dimen.unchecked_radio_background_stroke)
            viewHolder.container.strokeColor = Color.parseColor("#D1D5DB")
            viewHolder.radio.strokeWidth = viewHolder.itemView.resources
                .getDimensionPixelSize(R.dimen.unchecked_radio_stroke)
            viewHolder.radio.strokeColor = Color.parseColor("#6B7280")
            viewHolder.number.setTextColor(Color.parseColor("#4B5563"))
        }

        viewHolder.container.apply {
            setOnClickListener {
                // The position is read at click time, since the holder may be rebound to another
                // item after binding.
                checkedIndex = viewHolder.adapterPosition
                // A full rebind is needed so the previously checked row is restyled as unchecked.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = dataSet.size

}
