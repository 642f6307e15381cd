/*
 * Holds the state for the driving-licence scan page, with the scan results kept in model. The main
 * button either hands off to the base handler after success or initiates the stage and submits
 * those results. The page supplies start behaviour through onStart.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.clients.StageClient
import com.cytero.sdk.managers.DocumentScanStageManager
import com.cytero.sdk.models.DrivingLicenseResults
import com.cytero.sdk.types.StageTypes
import kotlin.reflect.KFunction

class DocumentScanViewModel(application: Application) : StageViewModel(application),
    LifecycleObserver {
    override var isSubmitButtonEnabled: MutableLiveData<Boolean> =
        MutableLiveData(true)

    override var privacyMessageId = R.string.privacy_box

    override var buttonTextId: MutableLiveData<Int> =
        MutableLiveData(R.string.confirm)

    override var secondaryButtonTextId: MutableLiveData<Int> =
        MutableLiveData(R.string.scan_again)

    var titleResource = R.string.document_scan_stage_title

    /**
     * Invoked by reflection with no arguments, so it must reference a function that takes none, or
     * call() throws IllegalArgumentException.
     */
    var onStart: KFunction<Unit>? = null

    var scanStep: MutableLiveData<Int> = MutableLiveData(0)

    var model: MutableLiveData<DrivingLicenseResults> = MutableLiveData()

    var cameraViewOverlayResource: MutableLiveData<Int> =
        MutableLiveData(R.drawable.ic_document_scan_hint)

    override var isMainButtonVisible: MutableLiveData<Boolean> =
        MutableLiveData(false)

    override var isSecondaryButtonVisible: MutableLiveData<Boolean> =
        MutableLiveData(false)

    override var isSecondaryButtonIconVisible: MutableLiveData<Boolean> =
        MutableLiveData(false)

    /**
     * Does not call super.start(); when onStart is null, nothing happens.
     */
    override fun start() {
        (onStart)?.call()
    }

    override fun onClick(v: android.view.View?) {
        // Once the stage has succeeded, a click goes to the base handler instead of starting
        // another submission.
        if (isSuccessful.value == true) {
            super.onClick(v)
            return
        }
        // isVerifying must hold a non-null value here, or the !! throws; while it is true, clicks
        // start nothing.
        if (!isVerifying.value!!) {
            isVerifying.postValue(true)
            // The country comes from the scanned address and falls back to an empty string when
            // model or address is missing.
            DocumentScanStageManager.initiateStage(
                getApplication(),
                StageClient.InitiateRequest(StageTypes.DRIVERS_LICENSE.typeIdentifier, model.value?.address?.country ?: "")
            ) {
                // The model is read again inside the callback, and nothing is submitted if it is
                // null by then.
                if (model.value != null) {
                    DocumentScanStageManager.submitStage(
                        getApplication(),
                        model.value!!
                    )
                }
            }
        }
    }

    override fun onSuccess() {
        super.onSuccess()
        // After success, the scan-again button is hidden.
        isSecondaryButtonVisible.postValue(false)
    }
}
