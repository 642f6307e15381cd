/*
 * Exposes a mutable function reference returning Unit as callback.
 */
package com.cytero.sdk.interfaces

import kotlin.reflect.KFunction

interface PermissionCallback {
    var callback: KFunction<Unit>
}
