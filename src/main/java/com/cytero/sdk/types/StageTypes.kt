package com.cytero.sdk.types

/**
 * The stage types a pipeline can hold. typeIdentifier is the stage's "type" in the bootstrap and
 * in the stage requests; stageName is the name the task lists show.
 */
enum class StageTypes(val typeIdentifier: String, val stageName: String) {
    DEVICE_AUTHENTICATION("device-authentication", "Device Authentication"),
    DEVICE_REGISTRATION("device-registration", "Device Registration"),
    SOCIAL_SECURITY_NUMBER("social-security-number", "Social Security Number"),
    DOCUMENT_SIGNATURE("document-signature", "Document Signature"),
    PHONE_NUMBER_REGISTRATION("phone-number-registration", "Phone Number Registration"),
    PHONE_NUMBER_VERIFICATION("phone-number-verification", "Phone Number Verification"),
    FORM("form", "E-Form"),
    SURVEY("survey", "Survey"),
    FACIAL_ENROLLMENT("facial-enrollment", "Facial Enrollment"),
    FACIAL_AUTHENTICATION_3D("facial-authentication-3d", "Facial Authentication"),
    DRIVERS_LICENSE("drivers-license", "Driver's License"),
    TOTP_AUTHENTICATION("totp-authentication", "TOTP Authentication"),
    TOTP_REGISTRATION("totp-registration", "TOTP Registration"),
    WEBAUTHN_AUTHENTICATION("webauthn-authentication", "WebAuthn Authentication"),
    WEBAUTHN_REGISTRATION("webauthn-registration", "WebAuthn Registration");

    companion object {
        /**
         * The type whose identifier equals typeIdentifier, or null for an unknown one.
         */
        fun fromString(typeIdentifier: String): StageTypes? =
            entries.firstOrNull { it.typeIdentifier == typeIdentifier }
    }
}
