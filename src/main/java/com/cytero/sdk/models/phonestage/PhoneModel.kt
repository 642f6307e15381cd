/*
 * Holds observable, mutable phone-entry state: a country code, a number and six separate string
 * slots, each starting as an empty string.
 */
package com.cytero.sdk.models.phonestage

import androidx.lifecycle.MutableLiveData

class PhoneModel {
    var countryCode: MutableLiveData<String> = MutableLiveData("")

    var phoneNumber: MutableLiveData<String> = MutableLiveData("")

    /**
     * The six slots are independent; nothing here joins them or limits their length.
     */
    var firstCharacter = MutableLiveData("")
    var secondCharacter = MutableLiveData("")
    var thirdCharacter = MutableLiveData("")
    var fourthCharacter = MutableLiveData("")
    var fifthCharacter = MutableLiveData("")
    var sixthCharacter = MutableLiveData("")
}
