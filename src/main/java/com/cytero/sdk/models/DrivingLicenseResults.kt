/*
 * Carries one driving-licence scan result as a Parcelable value for Intents or Bundles: images,
 * person details, an optional address and the document fields. Every nested type is also
 * @Parcelize, as parcelizing the outer class requires.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import androidx.annotation.RequiresApi
import com.cytero.sdk.utils.DateUtils
import java.text.SimpleDateFormat
import kotlinx.parcelize.Parcelize

@Parcelize
data class DrivingLicenseResults(
    val images: Images,
    val person: Person,
    val address: Address?,
    val identityDocument: IdentityDocument
) : Parcelable {
    companion object {
        /**
         * Renders month name, two-digit day and four-digit year in the default locale.
         */
        val sdf = SimpleDateFormat("MMMM dd, yyyy")
    }

    @Parcelize
    data class MicroblinkDate(
        val year: Int?, val month: Int?, val day: Int?,
    ) : Parcelable {
        /**
         * Formatting is delegated to DateUtils.formattedDate, so this override may only run on API
         * 24 or later.
         */
        @RequiresApi(24)
        override fun toString(): String {
            return DateUtils.formattedDate(this)
        }
    }

    @Parcelize
    data class Address(
        val primaryLine: String = "unavailable",
        val secondaryLine: String? = "unavailable",
        val city: String = "unavailable",
        val region: String = "unavailable",
        val postalCode: String = "unavailable",
        val country: String = "unavailable"
    ) : Parcelable {
        /**
         * Example: primaryLine "A", secondaryLine null, city "C", region "R", postalCode "P" gives
         * "A \nC, R P ". Country is never printed, and untouched defaults print as "unavailable".
         */
        override fun toString(): String {
            var addressString = ""
            if (primaryLine.isNotEmpty()) addressString+=primaryLine+" "
            if (secondaryLine?.isNotEmpty() == true) addressString+=secondaryLine+" "
            // The line break is added only after some street text, so an address with only city
            // fields starts without one.
            if (addressString.isNotEmpty()) addressString+="\n"
            if (city.isNotEmpty()) addressString+=city+", "
            if (region.isNotEmpty()) addressString+=region+" "
            if (postalCode.isNotEmpty()) addressString+=postalCode+" "
            return addressString
        }
    }

    @Parcelize
    data class Images(
        val front: String,
        val back: String,
        val face: String
    ) : Parcelable

    @Parcelize
    data class IdentityDocument(
        val id: String, val issuer: String, val country: String,
        val dateOfIssue: MicroblinkDate, val dateOfExpiration: MicroblinkDate,
        val type: String
    ) : Parcelable

    @Parcelize
    data class Person(
        val firstName: String,
        val middleName: String,
        val lastName: String,
        val gender: String,
        val nationality: String,
        val dateOfBirth: MicroblinkDate?
    ) : Parcelable

}
