/*
 * Mutable, non-Parcelable holder of three separately assignable text sections.
 */
package com.cytero.sdk.models

class SsnModel {
    var firstSection = ""
    var secondSection = ""
    var thirdSection = ""
}
