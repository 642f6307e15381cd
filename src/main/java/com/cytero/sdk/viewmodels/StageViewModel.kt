package com.cytero.sdk.viewmodels

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.interfaces.IProgressButton
import kotlin.properties.Delegates

/**
 * base viewmodel for stage ViewModels
 */
abstract class StageViewModel(application: Application) : IProgressButton(application){

    /**
     * An empty string means no error; onSuccess resets it to empty and onFail sets it to the
     * failure text.
     */
    var errorMessage = MutableLiveData("")
    /**
     * Reading this before it has been assigned throws IllegalStateException.
     */
    var primaryColor by Delegates.notNull<Int>()

    /**
     * show the privacy message
     */
    open var isPrivacyVisible = MutableLiveData(true)

    /**
     * Show the main button
     */
    open var isMainButtonVisible = MutableLiveData(true)

    /**
     * Show the secondary button
     */
    open var isSecondaryButtonVisible = MutableLiveData(false)
    open var secondaryButtonTextId = MutableLiveData(R.string.chip_text)
    open var isSecondaryButtonIconVisible = MutableLiveData(true)
    open var secondaryButtonIconId = MutableLiveData(R.drawable.ic_keyboard)
    open var secondButtonOnClick : View.OnClickListener?= null

    /**
     * the privacy message id
     */
    abstract var privacyMessageId: Int

    /**
     * whether the main button is enabled
     */
    abstract var isSubmitButtonEnabled: MutableLiveData<Boolean>

    /**
     * title of the stage on success
     */
    lateinit var  successTitle: String

    override fun onSuccess() {
        super.onSuccess()
        // postValue lets this run off the main thread, and observers see the change later on the
        // main thread.
        errorMessage.postValue("")
    }

    override fun onFail(errorMessage: String) {
        super.onFail(errorMessage)
        // The parameter shadows the property, so this. is needed to reach the LiveData.
        this.errorMessage.postValue(errorMessage)
    }
}
