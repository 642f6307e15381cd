/*
 * View model for a form stage whose submit button starts enabled, with its colours kept in step
 * with the enabled flag by an observer. start() calls the supplied onStart check by reflection and
 * initiates EFormStage with formRequest only when the check returns true and a request is set.
 */
package com.cytero.sdk.viewmodels

import android.app.Application

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData

import com.cytero.sdk.R
import com.cytero.sdk.managers.EFormStage
import com.cytero.sdk.models.formstage.FormRequest
import com.cytero.sdk.utils.BrandingUtils

import kotlin.reflect.KFunction

class EFormViewModel(application: Application) : StageViewModel(application), LifecycleObserver {

    /**
     * Invoked through call() with no arguments, so the referenced function must take none, or
     * call() throws.
     */
    var onStart: KFunction<Boolean>? = null
    var formRequest: FormRequest? = null

    override var privacyMessageId: Int = R.string.encrypted_data

    override var buttonTextId: MutableLiveData<Int> = MutableLiveData(R.string.eform_submit_button)

    override var isPrivacyVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    override lateinit var isSubmitButtonEnabled: MutableLiveData<Boolean>

    /**
     * Both start empty; nothing in this class updates them.
     */
    var formTitle: MutableLiveData<String> = MutableLiveData("")
    var formInstructions: MutableLiveData<String> = MutableLiveData("")

    init {
        // Initial true means the observer fires immediately on registration, applying the enabled
        // branding colours.
        isSubmitButtonEnabled = MutableLiveData(true).apply {
            observeForever {
                if (it) {
                    setBackgroundColor(MutableLiveData(
                        BrandingUtils.getBrandingColor(application, R.color.primaryColor)))
                    setTextColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#ffffff")))
                } else {
                    setBackgroundColor(MutableLiveData(
                        BrandingUtils.getBrandingColor(application, "#F3F4F6")))
                    setTextColor(MutableLiveData(BrandingUtils.getBrandingColor(application, "#9CA3AF")))

                }
            }
        }
    }

    override fun start() {
        // A null onStart yields null, not true, so nothing is submitted; a null formRequest also
        // skips initiation silently.
        if (onStart?.call() == true) {
            formRequest?.let {
                EFormStage.initiateStage(getApplication(), it)
            }
        }
    }
}
