/*
 * Runs the facial scan stage: it picks the title from the pipeline's first stage, checks the
 * camera permission, and collects up to three photos keyed to the current scan zone. In enrollment
 * the photos are filled small, then medium, then large, and the three visibility methods show only
 * the frame for the next empty slot; authentication uses just the large slot. The camera provider
 * is fetched once and handed out through the same LiveData.
 */
package com.cytero.sdk.viewmodels

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.R
import com.cytero.sdk.application.Journey
import com.cytero.sdk.models.facialenrollmentstage.FaceScanZone
import com.cytero.sdk.models.facialenrollmentstage.ScanningModel
import com.cytero.sdk.types.StageTypes
import java.util.concurrent.ExecutionException

class FacialScanViewModel(application: Application) :
    StageViewModel(application), LifecycleObserver {
    /**
     * start runs this only when camera permission is already granted; if it is null, nothing runs.
     */
    var startForResult: (() -> Unit)? = null
    /**
     * start launches this with the camera permission when that permission is missing; if it is
     * null too, start does nothing further.
     */
    var permissionRequestLauncher: ActivityResultLauncher<String>? = null
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null
    val scanningModel = ScanningModel()

    var titleResource: Int

    override var isSubmitButtonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    override var privacyMessageId = R.string.encrypted_biometrics
    override var buttonTextId = MutableLiveData(R.string.ready_button)

    init {
        // Enrollment title only when the first pipeline stage is facial enrollment; a missing
        // bootstrap, pipeline or stage makes the nullable equals false, giving the authentication
        // title.
        titleResource = when {
            Journey.bootstrap?.pipeline?.stages?.get(0)?.type.equals(StageTypes.FACIAL_ENROLLMENT.typeIdentifier) -> {
                R.string.facial_enrollment_title
            }
            else -> {
                R.string.facial_authentication_title
            }
        }
    }


    override fun start() {
        super.start()

        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            startForResult?.invoke()
        } else {
            if (permissionRequestLauncher != null )
            permissionRequestLauncher!!.launch(Manifest.permission.CAMERA)
        }
    }

    fun isEnrollment() =
        this.scanningModel.stageType == StageTypes.FACIAL_ENROLLMENT.typeIdentifier

    fun isSmallFrameVisible(): Int {
        return if (this.isEnrollment() && this.scanningModel.smallPhoto == null) View.VISIBLE else View.GONE
    }

    fun isMediumFrameVisible(): Int {
        return if (this.isEnrollment() && this.scanningModel.smallPhoto != null && this.scanningModel.mediumPhoto == null) View.VISIBLE else View.GONE
    }

    /**
     * The test is inverted: in enrollment the large frame shows only when small and medium are
     * filled and large is empty. Outside enrollment the whole condition is false, so the frame is
     * always VISIBLE.
     */
    fun isLargeFrameVisible(): Int {
        return if (this.isEnrollment() && (
                    this.scanningModel.smallPhoto == null
            || this.scanningModel.mediumPhoto == null
                    || this.scanningModel.largePhoto != null
            )) View.GONE else View.VISIBLE
    }


    /**
     * Stores the bitmap in at most one slot, the one matching the current zone, and only when
     * earlier slots are filled and this one is empty. For example, a MEDIUM frame with no small
     * photo is dropped, and a repeated SMALL frame does not overwrite the first.
     */
    fun updatePhotos(bitmap: Bitmap?) {
        Log.d(this.javaClass.simpleName, this.scanningModel.currentZone.value.toString())

        if (this.scanningModel.smallPhoto == null && this.scanningModel.currentZone.value == FaceScanZone.SMALL) {
            this.scanningModel.smallPhoto = bitmap
        }

        if (this.scanningModel.smallPhoto != null && this.scanningModel.mediumPhoto == null && this.scanningModel.currentZone.value == FaceScanZone.MEDIUM) {
            this.scanningModel.mediumPhoto = bitmap
        }

        // Outside enrollment the large slot takes the first LARGE-zone frame whether or not small
        // and medium are set.
        if ((!this.isEnrollment() || (this.scanningModel.smallPhoto != null && this.scanningModel.mediumPhoto != null)) && this.scanningModel.largePhoto == null && this.scanningModel.currentZone.value == FaceScanZone.LARGE) {
            this.scanningModel.largePhoto = bitmap
        }
    }

    /**
     * Creates the LiveData and starts the provider request only on the first call; later calls
     * return the same instance, which may still have no value.
     */
    fun getProcessCameraProvider(): LiveData<ProcessCameraProvider> {
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = MutableLiveData()
            val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication())
            // The listener runs on the main executor because setting LiveData.value is allowed
            // only on the main thread. On an error it only logs, and the LiveData stays empty.
            cameraProviderFuture.addListener({
                try {
                    cameraProviderLiveData!!.value = cameraProviderFuture.get()
                } catch (e: ExecutionException) {
                    Log.e(TAG, "Unhandled exception", e)
                } catch (e: InterruptedException) {
                    Log.e(TAG, "Unhandled exception", e)
                }
            }, ContextCompat.getMainExecutor(getApplication()))
        }
        return cameraProviderLiveData!!
    }

    companion object {
        private const val TAG = "CameraXViewModel"
    }
}
