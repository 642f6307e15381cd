// Stand-in for Firebase Cloud Messaging (the push service): a received push message.
package com.google.firebase.messaging

/** A push message; [data] is its key/value payload. */
class RemoteMessage private constructor(val to: String?, val data: Map<String, String>) {

    class Builder(private val to: String) {
        private val data = LinkedHashMap<String, String>()

        /** Adds a payload entry; a null value leaves the key out. */
        fun addData(key: String, value: String?): Builder = apply {
            if (value != null) data[key] = value else data.remove(key)
        }

        fun setData(data: Map<String, String>): Builder = apply {
            this.data.clear()
            this.data.putAll(data)
        }

        fun build(): RemoteMessage = RemoteMessage(to, LinkedHashMap(data))
    }
}
