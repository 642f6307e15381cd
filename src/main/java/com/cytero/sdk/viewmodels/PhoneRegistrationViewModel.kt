/*
 * Drives a two-step phone registration: the first start() sends an SMS code and switches the
 * screen into code-entry mode, and the next start() submits the number together with the six
 * entered characters. sendCode() runs a 10-second resend countdown alongside the registration
 * request, and the request's callback sets isSendingCode, which is the flag start() reads to pick
 * between the two steps. All UI state is exposed as LiveData updated with postValue.
 * initiateVerification() separately fetches a list of phone numbers into numbersList.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.cytero.sdk.R
import com.cytero.sdk.managers.PhoneRegistrationStageManager
import com.cytero.sdk.managers.PhoneVerificationStageManager
import com.cytero.sdk.models.phonestage.PhoneModel
import com.cytero.sdk.models.phonestage.PhoneRegistrationInitiationRequest
import com.cytero.sdk.models.phonestage.PhoneStagesSubmitRequest
import com.cytero.sdk.models.phonestage.PhoneVerificationInitiationRequest

/**
 * ViewModel that manages phone number data for phone registration
 */
class PhoneRegistrationViewModel(application: Application) : StageViewModel(application), LifecycleObserver {

    var phoneModel: PhoneModel = PhoneModel()
    var isSendingCode = MutableLiveData(false)
    override var isSubmitButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    override var privacyMessageId = R.string.encrypted_data
    override var buttonTextId = MutableLiveData(R.string.send_code)

    val captionText = MutableLiveData(application.getString(R.string.phone_registration_caption))
    val resendText = MutableLiveData(getDefaultResendCodeSpannable())
    val isResendAvailable = MutableLiveData(false)
    /**
     * Used both for the starting resend colour and again each time a new countdown begins.
     */
    private val disabledColor = Color.parseColor("#9CA3AF")
    val resendColor = MutableLiveData(disabledColor)
    val isTitleVisible = MutableLiveData(true)

    /**
     * Clicks are ignored until the countdown's onFinish has set isResendAvailable to true.
     */
    val resendOnClick = View.OnClickListener {
        if (isResendAvailable.value == true) {
            sendCode()
        }
    }

    private fun getDefaultResendCodeSpannable(): Spanned {
        return Html.fromHtml("<u>${getApplication<Application>().getString(R.string.resend_code)}</u>", 0)
    }

    override fun start() {
        super.start()
        if (isSendingCode.value == true) {
            // The number is "+" followed by the country code and the local digits, so countryCode
            // "1" and phoneNumber "5551234" give "+15551234". The code is the six character fields
            // concatenated in order.
            PhoneRegistrationStageManager.submitStage(getApplication(), PhoneStagesSubmitRequest("+" + phoneModel.countryCode.value + phoneModel.phoneNumber.value!!, "" +
                    "${phoneModel.firstCharacter.value}${phoneModel.secondCharacter.value}${phoneModel.thirdCharacter.value}${phoneModel.fourthCharacter.value}${phoneModel.fifthCharacter.value}${phoneModel.sixthCharacter.value}"))
        } else {
            sendCode()
        }
    }

    private fun sendCode() {
        isResendAvailable.postValue(false)
        resendColor.postValue(disabledColor)
        // Ticks fire every 1000 ms over 10000 ms. Integer division shows whole seconds left, e.g.
        // 7400 ms remaining displays as 7.
        object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resendText.postValue(Html.fromHtml("${getApplication<Application>().getString(R.string.resend_code)} (${millisUntilFinished / 1000})", 0))
            }

            override fun onFinish() {
                resendColor.postValue(primaryColor)
                isResendAvailable.postValue(true)
                resendText.postValue(getDefaultResendCodeSpannable())

            }
        }.start()
        // The countdown is started before this request, so resend stays locked for 10 seconds
        // whether or not the request succeeds.
        PhoneRegistrationStageManager.initiateStage(getApplication(), PhoneRegistrationInitiationRequest(
            "+" + phoneModel.countryCode.value + phoneModel.phoneNumber.value!!, "sms", "sms")) {
            isVerifying.postValue(false)
            // From here on, start() submits the entered code instead of sending a new one.
            isSendingCode.postValue(true)
            val phoneUtil = PhoneNumberUtil.getInstance()
            // Because the string begins with "+", libphonenumber reads the country from it, and
            // the "US" default region is not used to interpret it.
            val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse("+" + phoneModel.countryCode.value!! + phoneModel.phoneNumber.value!!, "US")
            captionText.postValue(getApplication<Application>().
            getString(R.string.phone_registration_code_caption, phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)))
            buttonTextId.postValue(R.string.button_submit)
        }
    }

    val numbersList = MutableLiveData<List<String>>(emptyList())

    fun initiateVerification() {
        isVerifying.postValue(true)
        PhoneVerificationStageManager.initiateStage(getApplication(), PhoneVerificationInitiationRequest("list", null, null)) {
            isVerifying.postValue(false)
            // If the response or its phoneNumbers is null, null is posted rather than an empty
            // list.
            numbersList.postValue(it?.phoneNumbers?.toMutableList())
        }
    }
}
