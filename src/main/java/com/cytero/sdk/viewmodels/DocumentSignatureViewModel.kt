/*
 * View model for a document-signing stage: construction reads the document body (converted to
 * HTML), title and agreement text from stage metadata. It tracks whether a signature has started
 * and whether terms are agreed, and derives the submit button's enabled state and colours from
 * them. start() validates these flags and then invokes signedListener. Submission happens only in
 * onSignatureCaptured, which PNG-encodes the bitmap as Base64 and passes it to
 * DocumentSignatureStage.
 */
package com.cytero.sdk.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.text.Spanned
import android.util.Base64

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData

import com.cytero.sdk.R
import com.cytero.sdk.listener.OnSignedCaptureListener
import com.cytero.sdk.managers.DocumentSignatureStage
import com.cytero.sdk.models.DocumentSignatureRequest
import com.cytero.sdk.utils.BrandingUtils
import com.cytero.sdk.utils.StageUtils
import com.cytero.sdk.utils.TextUtils
import com.cytero.sdk.views.SignatureView

import java.io.ByteArrayOutputStream

class DocumentSignatureViewModel(application: Application) : StageViewModel(application),
    LifecycleObserver, SignatureView.OnSignedListener, OnSignedCaptureListener {

    override var privacyMessageId: Int = R.string.encrypted_data

    override var buttonTextId: MutableLiveData<Int> = MutableLiveData(R.string.submit_agreement_button)

    override var isPrivacyVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Null when the metadata or its content is absent.
     */
    var documentText: Spanned? = null

    var documentTitle: String? = null

    /**
     * When null, no agreement is required and isAgreed plays no part in enabling submit.
     */
    var agreementText: String? = null

    /**
     * Set true by onStartSigning and false by onClear through postValue, so the change reaches
     * value only after a main-thread dispatch.
     */
    var isSigning: MutableLiveData<Boolean> = MutableLiveData(false)

    var signedListener: (() -> Unit)? = null

    override lateinit var isSubmitButtonEnabled: MutableLiveData<Boolean>

    lateinit var isAgreed: MutableLiveData<Boolean>

    init {
        documentText = StageUtils.getMetadata()?.content?.let { TextUtils.convertToHtmlText(it) }
        documentTitle = StageUtils.getMetadata()?.title
        agreementText = StageUtils.getMetadata()?.agreement
        // The observer recolours the button on every change, and once at registration because the
        // LiveData already holds false: primary/white when enabled, grey otherwise.
        isSubmitButtonEnabled = MutableLiveData(false).apply {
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
        isAgreed = MutableLiveData(false).apply {
            observeForever {
                // Agreeing enables submit only if signing has begun; ticking the box before
                // drawing leaves it disabled until onStartSigning runs.
                isSubmitButtonEnabled.value = it && isSigning.value == true
            }
        }
    }

    override fun start() {
        // A disabled button makes start() return silently, without super.start() or any failure
        // message.
        if (isSubmitButtonEnabled.value != true) {
            return
        }
        super.start()
        // isAgreed always holds a non-null value, since it is initialised to false, so !! cannot
        // throw here.
        if (agreementText != null && !isAgreed.value!!) {
            onFail("You must agree with the terms before submitting")
        } else if (isSigning.value == true) {
            signedListener?.invoke()
        } else {
            onFail("Signature is missing")
        }
    }

    override fun onStartSigning() {
        // With agreementText null, drawing alone enables submit; with agreement text present and
        // not ticked, the result is false.
        isSubmitButtonEnabled.value = agreementText == null || isAgreed.value == true
        isSigning.postValue(true)
    }

    override fun onClear() {
        isSubmitButtonEnabled.value = false
        isSigning.postValue(false)
    }

    override fun onSignatureCaptured(bitmap: Bitmap) {
        ByteArrayOutputStream().let {
            // PNG is lossless, so the quality argument 100 has no effect on output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            // DEFAULT flags insert line breaks into the encoded string.
            Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
        }.also {
            DocumentSignatureStage.submitStage(getApplication(), DocumentSignatureRequest(it))
        }
    }
}
