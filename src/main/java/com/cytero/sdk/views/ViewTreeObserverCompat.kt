/*
 * Detaches a global-layout listener from a given ViewTreeObserver through one shared call.
 */
package com.cytero.sdk.views

import android.annotation.SuppressLint
import android.view.ViewTreeObserver

object ViewTreeObserverCompat {
    /**
     * Silences lint's API-level check for the newer removal method called below.
     */
    @SuppressLint("NewApi")
    fun removeOnGlobalLayoutListener(
        observer: ViewTreeObserver, victim: ViewTreeObserver.OnGlobalLayoutListener?
    ) {
        observer.removeOnGlobalLayoutListener(victim)
    }
}
