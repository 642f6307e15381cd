// Stand-in for Firebase (the push service): the options an app is initialised with.
package com.google.firebase

class FirebaseOptions private constructor(
    val apiKey: String,
    val applicationId: String,
    val projectId: String?,
    val gcmSenderId: String?
) {
    /**
     * Unlike the Firebase builder, this one has no setters for the database URL or storage bucket.
     */
    class Builder {
        private var apiKey: String? = null
        private var applicationId: String? = null
        private var projectId: String? = null
        private var gcmSenderId: String? = null

        fun setApiKey(apiKey: String): Builder = apply {
            require(apiKey.isNotBlank()) { "ApiKey must be set." }
            this.apiKey = apiKey
        }

        fun setApplicationId(applicationId: String): Builder = apply {
            require(applicationId.isNotBlank()) { "ApplicationId must be set." }
            this.applicationId = applicationId
        }

        fun setProjectId(projectId: String?): Builder = apply { this.projectId = projectId }

        fun setGcmSenderId(gcmSenderId: String?): Builder = apply { this.gcmSenderId = gcmSenderId }

        fun build(): FirebaseOptions = FirebaseOptions(
            checkNotNull(apiKey) { "ApiKey must be set." },
            checkNotNull(applicationId) { "ApplicationId must be set." },
            projectId,
            gcmSenderId
        )
    }
}
