/*
 * Drives the TOTP authentication stage. Typed characters go to TotpDigitsUtils, and its code flow
 * enables submit once the code reaches six characters. start then sends the joined digits through
 * TotpAuthenticationStage. beginStage must run first, or the button never follows the input.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytero.sdk.R
import com.cytero.sdk.managers.TotpAuthenticationStage
import com.cytero.sdk.models.totp.TOtpAuthenticationSubmitRequest
import com.cytero.sdk.utils.TotpDigitsUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class TotpAuthenticationViewModel(application: Application) : StageViewModel(application), LifecycleObserver {
    private val totpDigitsUtils = TotpDigitsUtils()

    override var isSubmitButtonEnabled = MutableLiveData<Boolean>(false)
    override var privacyMessageId = R.string.encrypted_data
    override var buttonTextId: MutableLiveData<Int> = MutableLiveData(R.string.button_submit)

    /**
     * Starts the Stage.
     */
    fun beginStage() {
        // Each call launches another collector, and all of them end when the ViewModel is cleared.
        viewModelScope.launch {
            totpDigitsUtils.tOtp.distinctUntilChanged()
                .collect {
                    // Only exactly six characters enable submit, so both five and seven disable
                    // it.
                    isSubmitButtonEnabled.value = it.length == 6
                }
        }
    }

    override fun start() {
        super.start()

        // The digits are joined with no separator, so 1,2,3,4,5,6 becomes "123456".
        TotpAuthenticationStage.submitStage(
            getApplication<Application>(),
            TOtpAuthenticationSubmitRequest(totpDigitsUtils.tOtpDigits.value.joinToString(""))
        )
    }

    fun onTotpInputChanged(character: String, position: Int) {
        totpDigitsUtils.onTotpInputChanged(character, position)
    }
}
