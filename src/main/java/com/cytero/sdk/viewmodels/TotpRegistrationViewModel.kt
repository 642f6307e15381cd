/*
 * Drives a TOTP registration stage. beginStage links digit entry to the submit button's enabled
 * state, then asks TotpRegistrationStage to initiate, keeping the returned AuthenticationUrl and
 * rendering its url as a QR code bitmap off the main thread. Typed characters go to
 * TotpDigitsUtils, and start submits the url with the joined digits. beginStage must run first,
 * because start submits nothing until a url has arrived.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.cytero.sdk.R
import com.cytero.sdk.managers.TotpRegistrationStage
import com.cytero.sdk.models.totp.AuthenticationUrl
import com.cytero.sdk.models.totp.TOtpRegistrationStageSubmitRequest
import com.cytero.sdk.utils.TotpDigitsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged

internal class TotpRegistrationViewModel(application: Application) : StageViewModel(application), LifecycleObserver {

    /**
     * Set only by the initiation callback, and null until then.
     */
    private var authenticationUrl: AuthenticationUrl? = null
    private val totpDigitsUtils = TotpDigitsUtils()

    override var isSubmitButtonEnabled = MutableLiveData(false)
    override var privacyMessageId: Int = R.string.encrypted_data
    override var buttonTextId = MutableLiveData(R.string.button_submit)

    var qrCodeBitmapLiveData: MutableLiveData<Bitmap> = MutableLiveData()

     fun beginStage() {
         viewModelScope.launch {
             // Submit is enabled only once a full 6-digit code has been entered
             totpDigitsUtils.tOtp.distinctUntilChanged().collect { otp ->
                 isSubmitButtonEnabled.value = otp.length == 6
             }
         }
        fetchTotpUrl()
    }

    override fun start() {
        super.start()
        // Without a url, start runs only the base start and submits nothing.
        if (authenticationUrl != null)
        TotpRegistrationStage.submitStage(
            getApplication(),
            TOtpRegistrationStageSubmitRequest(
                authenticationUrl!!.url,
                totpDigitsUtils.tOtpDigits.value.joinToString("")
            )
        )
    }

    fun onTotpInputChanged(character: String, position: Int) {
        totpDigitsUtils.onTotpInputChanged(character, position)
    }

    private fun fetchTotpUrl() {
        TotpRegistrationStage.initiateStage(getApplication()) {
            // A null result leaves both the url and the QR bitmap unset.
            if (it != null) {
                authenticationUrl = it
                generateQRCode(it)
            }
        }
    }

    fun generateQRCode(authenticationUrl: AuthenticationUrl) {
        viewModelScope.launch {
            // Encodes on the Default dispatcher so the pixel loop stays off the main thread, and
            // postValue then hands the bitmap to observers.
            val qrCodeBitmap = withContext(Dispatchers.Default) {
                getQrCodeBitmap(authenticationUrl)
            }
            qrCodeBitmapLiveData.postValue(qrCodeBitmap)
        }
    }

    fun getQrCodeBitmap(authenticationUrl: AuthenticationUrl): Bitmap {
        val writer = QRCodeWriter()
        val bitMatrix = writer.encode(authenticationUrl.url, BarcodeFormat.QR_CODE, 200, 200)
        // Sizes are read back from the matrix rather than assumed to be the 200 requested.
        val width = bitMatrix.width
        val height = bitMatrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // The array is row-major, so at width 200, module (3, 2) maps to index 403. Set
                // modules become opaque black and the others opaque white.
                pixels[y * width + x] = if (bitMatrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The stride equals the width because the rows in the array have no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

}
