/*
 * Mutable scan state made of observable LiveData for the current zone and message, plus nullable
 * photo and bounding-box pairs for small, medium and large captures.
 */
package com.cytero.sdk.models.facialenrollmentstage

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import com.cytero.sdk.managers.StageExecutionManager

class ScanningModel {
    var currentZone: MutableLiveData<FaceScanZone> = MutableLiveData<FaceScanZone>(FaceScanZone.NONE)
    var scanningMessage: MutableLiveData<String> = MutableLiveData<String>("Align your face")
    var smallPhoto: Bitmap? = null
    var smallBox: Rect? = null
    var mediumPhoto:  Bitmap? = null
    var mediumBox: Rect? = null
    var largePhoto:  Bitmap? = null
    var largeBox: Rect? = null
    /**
     * Read once when the model is built, so later stage changes are not seen; null if there is no
     * current stage or it has no type.
     */
    val stageType: String? = StageExecutionManager.currentStage?.type
}
