// Stand-in for the Google Places SDK (the service can't be had): a place picked in the
// autocomplete widget.
package com.google.android.libraries.places.api.model

/** A place; only the [Field]s requested from the widget are set. */
class Place internal constructor(val name: String?, val address: String?) {
    enum class Field {
        ADDRESS,
        NAME
    }
}
