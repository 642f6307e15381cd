/*
 * Drives the survey stage, in which the user picks a mood rate and writes a message. start submits
 * both through SurveyStage, but only once the optional onStart hook approves. Rate and message are
 * held in LiveData, and an observer set up in init makes the submit button's colors follow
 * isSubmitButtonEnabled.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.managers.SurveyStage
import com.cytero.sdk.models.surveystage.SurveyRequest
import com.cytero.sdk.utils.BrandingUtils
import kotlin.reflect.KFunction

class SurveyViewModel(application: Application) : StageViewModel(application), LifecycleObserver {

    override var privacyMessageId = R.string.encrypted_data
    override var buttonTextId: MutableLiveData<Int> = MutableLiveData(R.string.button_submit)
    override var isPrivacyVisible = MutableLiveData(false)
    enum class SurveyRate(val code: Int) {
        // code is the value sent in the request, and NONE sends 0 when no rate is chosen.
        ANGRY(2), MEH(5), HAPPY(7), THRILLED(9), NONE(0)
    }

    val currentRate = MutableLiveData(SurveyRate.NONE)
    val rateMessage = MutableLiveData("")

    override var isSubmitButtonEnabled: MutableLiveData<Boolean>
    var onStart: KFunction<Boolean>? = null

    override fun start() {
        super.start()

        // onStart is invoked by reflection with no arguments. If it is null or returns anything
        // but true, nothing is submitted.
        val startResponse = onStart?.call()
        if (startResponse == true) {
            SurveyStage.submitStage(
                getApplication<Application>(),
                SurveyRequest(
                    currentRate.value!!.code,
                    rateMessage.value!!
                )
            )
        }
    }

    /**
     * Tapping the current rate again clears it, so HAPPY followed by HAPPY leaves NONE. This
     * always returns true.
     */
    fun setRate(rate: SurveyRate): Boolean {
        if (currentRate.value == rate) {
            currentRate.value = SurveyRate.NONE
        } else {
            currentRate.value = rate
        }
        return true
    }

    init {
        isSubmitButtonEnabled = MutableLiveData<Boolean>(false).also {
            // The LiveData already holds false, so this observer runs at once and the button
            // starts gray. When the value is true, the button switches to the branding primary
            // color with white text.
            it.observeForever {
                if (it) {
                    setBackgroundColor(
                        MutableLiveData(BrandingUtils.getBrandingColor(application, R.color.primaryColor)))
                    setTextColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#ffffff")))
                } else {
                    setBackgroundColor(
                        MutableLiveData(BrandingUtils.getBrandingColor(application, "#F3F4F6")))
                    setTextColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#9CA3AF")))
                }
            }
        }
    }
}
