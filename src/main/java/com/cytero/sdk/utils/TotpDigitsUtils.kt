/*
 * Keeps six digit slots in a state flow. onTotpInputChanged replaces one slot, and tOtp emits all
 * the slots joined together.
 */
package com.cytero.sdk.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class TotpDigitsUtils {
    val tOtpDigits = MutableStateFlow(
        List<String>(6) { "" }
    )

    val tOtp: Flow<String> = TotpDigitsFlow(tOtpDigits)

    fun onTotpInputChanged(
        character: String,
        position: Int
    ) {
        // A position outside 0..5 matches no index and leaves every slot as it was. For example,
        // position 2 with "7" changes only the third slot.
        tOtpDigits.update {
            it.mapIndexed { index, oldChar ->
                if (index == position) {
                    character
                } else {
                    oldChar
                }
            }
        }
    }
}
