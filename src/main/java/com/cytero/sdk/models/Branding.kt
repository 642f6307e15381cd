/*
 * Parcelable branding model of a colour, a single logo and nested logo variants, with Gson
 * field-name mappings.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Branding(
    val primaryColor: String?,
    val logo: String?,
    val logos: Logos?
): Parcelable {
    @Parcelize
    data class Logos(
        val svg: Svg
    ): Parcelable {
        /**
         * Maps numeric JSON keys to fields because Kotlin identifiers cannot start with a digit.
         */
        @Parcelize
        data class Png(
            @SerializedName("64")
            val _64: String,
            @SerializedName("128")
            val _128: String,
            @SerializedName("256")
            val _256: String
        ): Parcelable

        /**
         * Only primary is required; white may be absent.
         */
        @Parcelize
        data class Svg(
            val primary: String,
            val white: String?
        ): Parcelable
    }
}
