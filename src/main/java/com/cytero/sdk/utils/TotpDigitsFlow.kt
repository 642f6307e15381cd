/*
 * Turns each list of digit strings into one joined code, so ["1","2",""] emits "12". Each source
 * value emits once.
 */
package com.cytero.sdk.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TotpDigitsFlow(
    private val source: Flow<List<String>>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect { valueList ->
            collector.emit(valueList.joinToString(""))
        }
    }
}
