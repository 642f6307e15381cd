/*
 * Lists pipeline tasks, each given as a pair of a stage key and a completion flag. The key is
 * mapped through StageTypes.fromString to get the displayed stage name. The completion icon
 * appears only when the flag is true. listItems is a public var, so after replacing it a notify
 * call is needed before the list refreshes.
 */
package com.cytero.sdk.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytero.sdk.R
import com.cytero.sdk.types.StageTypes

internal class PipelineTaskListAdapter(var listItems: List<Pair<String, Boolean>>) : RecyclerView.Adapter<PipelineTaskListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.task_name)
        val completed: ImageView = view.findViewById(R.id.ic_completed)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.layout_pipeline_task_list_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (listItems.isNotEmpty()) {
            val item = listItems[position]
            val stage = StageTypes.fromString(item.first)
            // An unrecognised key leaves the name blank, because fromString can return null.
            viewHolder.name.text = stage?.stageName
            viewHolder.completed.visibility = if (item.second) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return this.listItems.size
    }
}
