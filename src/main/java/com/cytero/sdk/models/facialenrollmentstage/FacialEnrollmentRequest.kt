/*
 * Parcelable request with mutable boxes, images and image string, any of which may be null.
 */
package com.cytero.sdk.models.facialenrollmentstage

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FacialEnrollmentRequest(var boxes: Boxes?, var images: Images?, var image: String?): Parcelable
