/*
 * When the stage starts, it combines the three SSN sections of ssnModel with + into one value and
 * passes that to StageExecutionManager.initiateStage. The submit button is enabled from the
 * outset.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.SsnModel

/**
 * ViewModel that manages SSN information for SSN verification
 */
class SsnVerificationViewModel(application: Application) : StageViewModel(application), LifecycleObserver {

    var ssnModel: SsnModel = SsnModel()
    override var isSubmitButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    override var privacyMessageId = R.string.encrypted_data
    override var buttonTextId = MutableLiveData(R.string.verify_button)

    override fun start() {
        super.start()
        // The sections are read at the moment start() runs, so they must already be filled in
        // before the submit action triggers it.
        StageExecutionManager.initiateStage(getApplication(), ssnModel.firstSection + ssnModel.secondSection + ssnModel.thirdSection)
    }
}
