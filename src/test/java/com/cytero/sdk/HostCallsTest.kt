/*
 * Tests the entry points a host app calls directly: Journey.handleOpenUrl,
 * Journey.handlePushNotification, and SmsUtils reading a received SMS. The push helper puts JSON
 * under the "journey" data key. The SMS helper builds an SMS_RECEIVED intent around a PDU that it
 * packs by hand.
 */
package com.cytero.sdk

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import com.cytero.sdk.application.Journey
import com.cytero.sdk.utils.SmsUtils
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostCallsTest : JourneyTest() {

    @Test
    fun handleOpenUrlTellsShortLinks() {
        // The tests expect a seven-character code after /s/ to be accepted, but not an
        // eight-character code or any other path.
        assertTrue(Journey.handleOpenUrl(Uri.parse("https://secure.sdk-vendor.example/s/Onb1234")))
        assertFalse(Journey.handleOpenUrl(Uri.parse("https://secure.sdk-vendor.example/s/Onb12345")))
        assertFalse(Journey.handleOpenUrl(Uri.parse("https://secure.sdk-vendor.example/help")))
    }

    @Test
    fun pushNotificationRunsItsTokenOrShortcode() {
        launch()
        // An authToken runs the execution directly, so the drawer opens.
        assertTrue(Journey.handlePushNotification(push("""{"authToken":"tok-onboarding"}""")))
        waitFor("drawer") { Journey.drawer?.view }
        assertEquals("exec-onboarding", Journey.bootstrap?.id)

        // Clearing the bootstrap first means the wait below can only pass once the shortcode has
        // loaded its own execution.
        Journey.bootstrap = null
        assertTrue(Journey.handlePushNotification(push("""{"shortCode":"Totp001"}""")))
        waitFor("bootstrap") { Journey.bootstrap?.id == "exec-totp" }
    }

    @Test
    fun pushNotificationWithoutJourneyDataIsLeftAlone() {
        // The test expects false for no "journey" key, for JSON without a token or shortcode, and
        // for data that is not JSON.
        assertFalse(Journey.handlePushNotification(RemoteMessage.Builder("host").addData("other", "x").build()))
        assertFalse(Journey.handlePushNotification(push("""{"other":"x"}""")))
        assertFalse(Journey.handlePushNotification(push("not json")))
    }

    @Test
    fun smsUtilsReadsTheShortcodeOfAShortLinkSms() {
        val sms = "Continue at https://secure.verify.example/s/Onb1234. Thanks"
        val message = SmsUtils.getJourneySmsMessage(smsIntent(sms))
        assertEquals(sms, message)
        assertEquals("Onb1234", SmsUtils.getShortCodeFromMessage(message!!))
        // A link that ends the message, with or without a closing period.
        assertEquals("Onb1234", SmsUtils.getShortCodeFromMessage("Continue at https://secure.verify.example/s/Onb1234"))
        assertEquals("Onb1234", SmsUtils.getShortCodeFromMessage("Continue at https://secure.verify.example/s/Onb1234."))
        // A short link on a different host does not count as a journey SMS.
        assertNull(SmsUtils.getJourneySmsMessage(smsIntent("Your parcel is at https://parcels.example/s/Abc1234. Bye")))
        assertNull(SmsUtils.getJourneySmsMessage(Intent("other")))
    }

    private fun push(journey: String) = RemoteMessage.Builder("host").addData("journey", journey).build()

    /** An SMS_RECEIVED intent holding one GSM SMS-DELIVER PDU with [text] in the 7-bit alphabet. */
    private fun smsIntent(text: String): Intent {
        // Character codes serve as septet values, so the text should keep to letters, digits and
        // punctuation that have the same code in the GSM 7-bit alphabet.
        val septets = text.map { it.code }
        val packed = ArrayList<Byte>()
        var bits = 0
        var count = 0
        for (septet in septets) {
            // Septets are packed low bits first. For example, "Hi" is 72 then 105: bits becomes 72
            // | 105 shl 7 = 0x34C8, the byte 0xC8 is emitted, and 0x34 is left over with 6 bits.
            bits = bits or (septet shl count)
            count += 7
            while (count >= 8) {
                packed += (bits and 0xff).toByte(); bits = bits ushr 8; count -= 8
            }
        }
        // Flushes the leftover bits, such as the 0x34 in the example above.
        if (count > 0) packed += (bits and 0xff).toByte()
        // Fixed bytes ahead of the user data; the last one is the user data length, counted in
        // septets rather than packed bytes.
        val header = byteArrayOf(0x00, 0x04, 0x0b, 0x91.toByte(), 0x51, 0x14, 0x55, 0x05, 0x21, 0xf3.toByte(),
            0x00, 0x00, 0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00, septets.size.toByte())
        return Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(header + packed.toByteArray()))
            .putExtra("format", "3gpp")
    }
}
