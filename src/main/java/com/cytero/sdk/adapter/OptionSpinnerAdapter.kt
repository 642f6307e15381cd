/*
 * Spinner adapter that shows each option's label as text and keeps the option's value in the row
 * view's tag, so selection code can read the value back from the view. The closed spinner and the
 * dropdown rows are filled the same way.
 */
package com.cytero.sdk.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.cytero.sdk.models.EFormInitiateReply

internal class OptionSpinnerAdapter(context: Context, private val options: List<EFormInitiateReply.EFormPage.Option>) :
    ArrayAdapter<EFormInitiateReply.EFormPage.Option>(context, android.R.layout.simple_spinner_item, options) {

    /**
     * Dropdown rows use the platform dropdown layout, while the closed spinner keeps
     * simple_spinner_item.
     */
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast holds because both platform layouts are a bare TextView; the label replaces the
        // base adapter's default toString() text.
        val v = super.getView(position, convertView, parent) as TextView
        v.text = options[position].label
        v.tag = options[position].value
        return v
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getDropDownView(position, convertView, parent) as TextView
        v.text = options[position].label
        v.tag = options[position].value
        return v
    }
}
