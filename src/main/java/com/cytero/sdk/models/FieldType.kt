/*
 * Enumerates six kinds of form field, from free text to dates.
 */
package com.cytero.sdk.models

enum class FieldType {
    ADDRESS,
    TEXT,
    DROPDOWN,
    MONEY,
    RADIO,
    DATE
}
