package com.cytero.sdk.interfaces

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Base of the stage view models: the state of a stage's progress button, which StagePage and the
 * stage pages observe. A click starts the stage; the stage's outcome arrives through onSuccess or
 * onFail. Every change is posted, so these may be called off the main thread.
 */
abstract class IProgressButton(application: Application) : AndroidViewModel(application) {

    /**
     * true from start() until the stage succeeds or fails
     */
    val isVerifying = MutableLiveData(false)

    /**
     * true once the stage has succeeded
     */
    val isSuccessful = MutableLiveData(false)

    /**
     * true after a failure, until the stage is started again or succeeds
     */
    val isFailed = MutableLiveData(false)

    /**
     * Shows the stage's success page; set together with isSuccessful.
     */
    val shouldShowSuccessPage = MutableLiveData(false)

    /**
     * the string resource id of the button's text
     */
    abstract var buttonTextId: MutableLiveData<Int>

    /**
     * The button's background and text colours, each replaced as a whole by its setter.
     */
    private var backgroundColor = MutableLiveData<Int>()
    private var textColor = MutableLiveData<Int>()

    fun setBackgroundColor(backgroundColor: MutableLiveData<Int>) {
        this.backgroundColor = backgroundColor
    }

    fun setTextColor(textColor: MutableLiveData<Int>) {
        this.textColor = textColor
    }

    /**
     * A click starts the stage, unless it is already verifying or has succeeded.
     */
    open fun onClick(v: View?) {
        if (isVerifying.value != true && isSuccessful.value != true) {
            start()
        }
    }

    /**
     * Marks the stage as verifying; subclasses call this first and then run their stage.
     */
    open fun start() {
        isFailed.postValue(false)
        isVerifying.postValue(true)
    }

    open fun onSuccess() {
        isVerifying.postValue(false)
        isFailed.postValue(false)
        isSuccessful.postValue(true)
        shouldShowSuccessPage.postValue(true)
    }

    /**
     * The message itself is kept by the subclass (StageViewModel.errorMessage).
     */
    open fun onFail(errorMessage: String) {
        isVerifying.postValue(false)
        isFailed.postValue(true)
    }
}
