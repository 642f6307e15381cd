// Stand-in for the Google Places SDK (the service can't be had): the client, which the project
// only holds.
package com.google.android.libraries.places.api.net

/** Client of the Places service; no requests are made through it here. */
interface PlacesClient
