package com.cytero.sdk.utils

import android.content.Intent
import android.provider.Telephony

class SmsUtils {
    companion object {
        // check if it is a valid journey SMS
        private fun validateJourneySms(message: String): Boolean {
            // Only messages with one of these two short-link hosts count.
            return message.contains("secure.verify-dev.example/s/") || message.contains("secure.verify.example/s/")
        }

        // extract the short code from the message
        fun getShortCodeFromMessage(message: String): String {
            // The message must contain "/s/". The code is the text after it, up to the next ". ",
            // or up to the message's end less a closing period.
            val startIndex = message.indexOf("/s/") + 3
            val trimmed = message.substring(startIndex)
            var endIndex = trimmed.indexOf(". ")
            if (endIndex == -1) endIndex = trimmed.removeSuffix(".").length
            return trimmed.substring(0, endIndex)
        }

        // extract the journey SMS message from the intent
        fun getJourneySmsMessage(intent: Intent?): String? {
            if (intent?.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
                val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
                // A long SMS arrives in parts; their bodies are joined in order.
                val bodyOfAllSMS = messages.joinToString("") { it.displayMessageBody }
                val isJourneySms = validateJourneySms(bodyOfAllSMS)
                return if (isJourneySms) bodyOfAllSMS else null
            } else {
                return null
            }
        }
    }
}
