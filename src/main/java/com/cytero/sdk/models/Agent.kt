/*
 * Holds an agent's public details as a parcelable model and derives display strings for the name
 * and rating.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.parcelize.Parcelize

@Parcelize
data class Agent(
    val id: String,
    val firstName: String,
    val lastInitial: String,
    val photoUrl: String?,
    val rating: Double?,
    val publicIdentifier: String?
): Parcelable {

    val displayingName: String
        get() {
            var name = this.firstName
            if (name.isNotEmpty()) {
                // Only the first character is title-cased; the rest of the name keeps its case.
                name = (if (name[0].isLowerCase()) {
                    name[0].titlecase(Locale.getDefault())
                } else {
                    name[0]
                }).toString() + name.substring(1)
            }
            // An empty first name still yields a leading space, e.g. " S".
            return "$name ${lastInitial.uppercase()}"
        }

    val displayingRate: String?
        get() {
            if (rating != null) {
                // Uses default-locale symbols with two decimals: 4.5 gives "4.50", while 0.5 gives
                // ".50" because the integer digit is optional.
                return DecimalFormat("#,###.00").format(rating)
            }
            return null
        }
}
