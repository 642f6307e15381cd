/*
 * Maps each face scan zone to an integer code; SMALL and MEDIUM share code 1.
 */
package com.cytero.sdk.models.facialenrollmentstage

enum class FaceScanZone(val code: Int) {
    NONE(0),
    SMALL(1),
    MEDIUM(1),
    LARGE(2)
}
