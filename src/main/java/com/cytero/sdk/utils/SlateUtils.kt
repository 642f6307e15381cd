/*
 * Turns Slate-style rich-text JSON into an HTML string. After parsing, convertNodes walks an array
 * of nodes. An object with a "text" key is a leaf and goes through applyMarks. Any other object
 * goes to convertElement, which renders its children by calling convertNodes again before wrapping
 * them in a tag. Input that is empty or cannot be parsed gives an empty string.
 */
package com.cytero.sdk.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class SlateUtils {
    companion object {
        fun slateJsonToHtml(jsonString: String?): String {
            // Null or blank input returns "" before parsing, so callers always get a String back.
            if (jsonString.isNullOrBlank()) {
                return ""
            }
            val json: JsonElement
            try {
                json = JsonParser.parseString(jsonString)
            } catch (e: Exception) {
                // Malformed JSON is caught here and gives "", so the method does not throw on bad
                // input.
                return ""
            }

            return when {
                json.isJsonArray -> convertNodes(json.asJsonArray)
                json.isJsonObject -> convertElement(json.asJsonObject)
                // A bare JSON string is returned unchanged. Numbers, booleans and JSON null give
                // "".
                json.isJsonPrimitive && json.asJsonPrimitive.isString -> json.asString
                else -> ""
            }
        }

        private fun applyMarks(node: JsonObject, text: String): String {
            var result = text

            val boldFlag = node.get("bold")?.asBoolean ?: false
            val italicFlag = node.get("italic")?.asBoolean ?: false
            val underlineFlag = node.get("underline")?.asBoolean ?: false
            val codeFlag = node.get("code")?.asBoolean ?: false

            // Each mark wraps the text built so far, so bold ends up innermost and code outermost.
            // For example, bold and code on "x" give "<code><b>x</b></code>".
            if (boldFlag) result = "<b>$result</b>"
            if (italicFlag) result = "<i>$result</i>"
            if (underlineFlag) result = "<u>$result</u>"
            if (codeFlag) result = "<code>$result</code>"
            return result
        }

        private fun convertElement(element: JsonObject): String {
            // Children are rendered first, so nesting builds from the bottom up. A missing or
            // non-array "children" gives empty content, as in "<p></p>".
            val childrenHtml = if (element.has("children") && element.get("children").isJsonArray) {
                convertNodes(element.get("children").asJsonArray)
            } else {
                ""
            }

            val type = element.get("type")?.asString
            val tag = when (type) {
                "paragraph" -> "p"
                "h1" -> "h1"
                "h2" -> "h2"
                "numbered-list" -> "ol"
                "bulleted-list" -> "ul"
                "list-item" -> "li"
                "link" -> "a"
                else -> null
            }

            // A missing or unmapped type keeps the children's HTML but drops the wrapper.
            return if (tag == null) {
                // Fallback for unknown element types – just pass through children html
                childrenHtml
            } else if (tag == "a") {
                val url = element.get("url")?.asString
                // A link with no URL or an empty one becomes a bare "<a>" with no href.
                if (url.isNullOrEmpty()) {
                    "<$tag>$childrenHtml</$tag>"
                } else {
                    "<$tag href=\"$url\">$childrenHtml</$tag>"
                }
            } else {
                "<$tag>$childrenHtml</$tag>"
            }
        }

        private fun convertNodes(nodes: JsonArray): String {
            val builder = StringBuilder()
            for (n in nodes) {
                // Array entries that are not objects are skipped.
                if (n.isJsonObject) {
                    val obj = n.asJsonObject
                    // A "text" key makes the node a leaf even if it also has "type" or "children".
                    // An empty text is dropped, so no empty mark tags are produced.
                    if (obj.has("text")) {
                        val textValue = obj.get("text").asString
                        if (textValue.isNotEmpty()) {
                            val formatted = applyMarks(obj, textValue)
                            builder.append(formatted)
                        }
                    } else {
                        builder.append(convertElement(obj))
                    }
                }
            }
            return builder.toString()
        }
    }
}
