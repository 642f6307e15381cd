/*
 * Parcelable checkout model that formats the summed line-item amounts as a localized currency
 * string.
 */
package com.cytero.sdk.models

import android.os.Parcelable
import java.text.NumberFormat
import java.util.Currency
import kotlinx.parcelize.Parcelize

@Parcelize
data class Configuration(
    val details: Details,
    val lineItems: List<LineItem>,
    val currency: String
): Parcelable {
    /**
     * Amounts are minor units: items 1050 and 250 sum to 1300, which formats as 13.00.
     */
    val total: String get() {
        var total = 0F
        lineItems.forEach { lineItem -> total += (lineItem.amount.toFloat()) }

        return NumberFormat.getCurrencyInstance().apply {
            // An unknown currency code makes Currency.getInstance throw IllegalArgumentException.
            this.currency = Currency.getInstance(this@Configuration.currency)
            this.minimumFractionDigits = 2
            this.maximumFractionDigits = 2
        }.format(total/100F)
    }
}
