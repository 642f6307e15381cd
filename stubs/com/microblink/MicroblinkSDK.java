// Stand-in for the licensed document scanner's SDK entry point (the scanner can't be had): its
// licence check refuses every key, and nothing of the scanner exists behind it.
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microblink.licence.exception.InvalidLicenceKeyException;

public final class MicroblinkSDK {

    private MicroblinkSDK() {
    }

    /**
     * Checks the licence key for this app. No key is valid for the stand-in, so this always throws.
     *
     * @throws InvalidLicenceKeyException for every key
     */
    public static void setLicenseKey(@NonNull String licenseKey, @NonNull Context context) {
        throw new InvalidLicenceKeyException(
                "Licence key refused for " + context.getPackageName()
                        + ": no licensed scanner is available");
    }
}
