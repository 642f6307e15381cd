package com.cytero.sdk.utils

import com.cytero.sdk.models.DrivingLicenseResults
import java.util.Calendar

class DateUtils {
    companion object {
        /**
         * Formats a date read from a document with DrivingLicenseResults.sdf, e.g. year 1990, month
         * 3, day 4 gives "March 04, 1990". The month is 1-based. A date missing its year, month or
         * day gives "".
         */
        fun formattedDate(date: DrivingLicenseResults.MicroblinkDate): String {
            val year = date.year ?: return ""
            val month = date.month ?: return ""
            val day = date.day ?: return ""
            val calendar = Calendar.getInstance().apply {
                clear()
                set(year, month - 1, day)
            }
            return DrivingLicenseResults.sdf.format(calendar.time)
        }
    }
}
