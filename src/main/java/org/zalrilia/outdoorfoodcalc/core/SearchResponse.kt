/*
 * Decoded search payload. Either array may be absent and defaults to empty.
 */
package org.zalrilia.outdoorfoodcalc.core

import kotlinx.serialization.Serializable

@Serializable
internal data class SearchResponse(
    val hits: List<OffProduct> = emptyList(),
    val products: List<OffProduct> = emptyList(),
)
