/*
 * Pairs a task name with whether it is completed; not Parcelable.
 */
package com.cytero.sdk.models

data class PipelineTask(val name: String, val completed: Boolean)
