// Stand-in for the OpenFoodFacts search servers, which no machine here reaches: a small HTTP server
// on a free loopback port that answers the two endpoints OpenFoodFactsService calls, /search (JSON
// "hits") and /cgi/search.pl (JSON "products"), from stubs/products.json. A product matches when
// every word of the query is in its name; page_size caps the reply.
package org.zalrilia.outdoorfoodcalc.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object OpenFoodFactsStub {
    /** Starts the server; its base URL is "http://127.0.0.1:${server.address.port}". */
    fun start(products: File = File("stubs/products.json")): HttpServer {
        val all = Json.parseToJsonElement(products.readText()).jsonArray
        return HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/search") { answer(it, all, "q", "hits") }
            createContext("/cgi/search.pl") { answer(it, all, "search_terms", "products") }
            start()
        }
    }

    private fun answer(exchange: HttpExchange, all: JsonArray, queryParameter: String, listName: String) {
        val parameters = exchange.requestURI.rawQuery.orEmpty().split("&")
            .map { it.split("=", limit = 2) }
            .filter { it.size == 2 }
            .associate { (name, value) -> name to URLDecoder.decode(value, "UTF-8") }
        val words = parameters[queryParameter].orEmpty().lowercase().split(" ").filter { it.isNotBlank() }
        val pageSize = parameters["page_size"]?.toIntOrNull() ?: 24
        val matches = all.filter { product ->
            val name = product.jsonObject["product_name"]?.jsonPrimitive?.contentOrNull.orEmpty().lowercase()
            words.isNotEmpty() && words.all { it in name }
        }.take(pageSize)
        val body = JsonObject(mapOf(listName to JsonArray(matches))).toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
