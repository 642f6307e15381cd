/*
 * Maps each stage type to the page class that shows it. Several types share one page: phone
 * registration and verification both use PhoneStagePage, facial enrollment and 3D authentication
 * use FacialRecognitionPage, and WebAuthn registration and authentication use WebAuthnPage. A type
 * missing from the map gives null on lookup.
 */
package com.cytero.sdk.managers

import com.cytero.sdk.pages.DeviceAuthenticationPage
import com.cytero.sdk.pages.DeviceRegistrationPage
import com.cytero.sdk.pages.DocumentScanPage
import com.cytero.sdk.pages.DocumentSignaturePage
import com.cytero.sdk.pages.EFormPage
import com.cytero.sdk.pages.FacialRecognitionPage
import com.cytero.sdk.pages.PhoneStagePage
import com.cytero.sdk.pages.SsnVerificationPage
import com.cytero.sdk.pages.SurveyPage
import com.cytero.sdk.pages.TotpAuthenticationPage
import com.cytero.sdk.pages.TotpRegistrationPage
import com.cytero.sdk.pages.WebAuthnPage
import com.cytero.sdk.types.StageTypes

object StageManager {
    /**
     * Declared var and as a mutable HashMap, so entries can be replaced or added at run time;
     * values are raw Class<*> objects, not typed to a common page base.
     */
    var pagesMap: HashMap<StageTypes, Class<*>> = hashMapOf(
       StageTypes.DEVICE_AUTHENTICATION to DeviceAuthenticationPage::class.java,
       StageTypes.DEVICE_REGISTRATION to DeviceRegistrationPage::class.java,
       StageTypes.SOCIAL_SECURITY_NUMBER to SsnVerificationPage::class.java,
       StageTypes.DOCUMENT_SIGNATURE to DocumentSignaturePage::class.java,
       StageTypes.PHONE_NUMBER_REGISTRATION to PhoneStagePage::class.java,
       StageTypes.PHONE_NUMBER_VERIFICATION to PhoneStagePage::class.java,
       StageTypes.FORM to EFormPage::class.java,
       StageTypes.SURVEY to SurveyPage::class.java,
       StageTypes.FACIAL_ENROLLMENT to FacialRecognitionPage::class.java,
       StageTypes.FACIAL_AUTHENTICATION_3D to FacialRecognitionPage::class.java,
       StageTypes.DRIVERS_LICENSE to DocumentScanPage::class.java,
       StageTypes.TOTP_AUTHENTICATION to TotpAuthenticationPage::class.java,
       StageTypes.TOTP_REGISTRATION to TotpRegistrationPage::class.java,
       StageTypes.WEBAUTHN_AUTHENTICATION to WebAuthnPage::class.java,
       StageTypes.WEBAUTHN_REGISTRATION to WebAuthnPage::class.java
    )
}
