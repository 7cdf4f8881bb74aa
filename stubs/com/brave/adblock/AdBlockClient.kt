/*
 * Replacement for com.brave.adblock.AdBlockClient, the native (JNI) ad-block engine, which no
 * package registry serves. Plain Kotlin, with only the members the app uses: parse the filter list
 * text, serialize / deserialize the parsed rules to a file, and match a request URL.
 *
 * Network rules in Adblock Plus / EasyList syntax are understood: `||domain^` anchors, `|` start and
 * end anchors, `*` wildcards, `^` separators, `/regex/` patterns, `@@` exceptions and the options the
 * lists use (third-party / first-party, domain=, the request types script, image, stylesheet,
 * xmlhttprequest, subdocument, object, font, media, ping, websocket, other, popup, document, plus
 * important and match-case). A rule with an option this engine does not know is dropped, so it can
 * never block more than the list meant. Cosmetic lines (`##`, `#@#`, `#?#` ...) and comments are
 * not network rules and are skipped.
 */
package com.brave.adblock

import java.io.File

/** The kind of request a URL is matched for. */
enum class FilterOption {
    UNKNOWN, SCRIPT, IMAGE, CSS, OBJECT, XMLHTTPREQUEST, SUBDOCUMENT, DOCUMENT, FONT, MEDIA, PING,
    WEBSOCKET, OTHER, POPUP
}

class AdBlockClient {
    private val lines = ArrayList<String>()
    private val blocking = RuleIndex()
    private val exceptions = RuleIndex()

    /** Adds the rules in [rules] (list text); true when at least one network rule was taken. */
    fun parse(rules: String): Boolean {
        var added = 0
        rules.lineSequence().forEach { line ->
            val rule = NetworkRule.parse(line.trim()) ?: return@forEach
            lines.add(rule.text)
            if (rule.exception) exceptions.add(rule) else blocking.add(rule)
            added++
        }
        return added > 0
    }

    /** Writes the parsed rules to [path]; false when the file can't be written. */
    fun serialize(path: String): Boolean = try {
        File(path).bufferedWriter().use { out ->
            out.write(HEADER)
            out.write("\n")
            for (line in lines) {
                out.write(line)
                out.write("\n")
            }
        }
        true
    } catch (e: Exception) {
        false
    }

    /** Loads rules written by [serialize]; false when [path] is missing or holds something else. */
    fun deserialize(path: String): Boolean {
        val text = try {
            File(path).readText()
        } catch (e: Exception) {
            return false
        }
        if (!text.startsWith(HEADER + "\n")) return false
        return parse(text.substring(HEADER.length + 1))
    }

    /**
     * True when a request for [url] of kind [filterOption], made by a page on [currentPageDomain]
     * (a host name, empty when unknown), is blocked: a blocking rule matches and no exception does
     * (an `important` blocking rule wins over exceptions). A `@@...$document` exception for the page
     * turns blocking off on that page.
     */
    fun matches(url: String, filterOption: FilterOption, currentPageDomain: String): Boolean {
        val page = currentPageDomain.lowercase().trim().trimEnd('.')
        val request = Request(url, filterOption, page)
        if (filterOption != FilterOption.DOCUMENT && page.isNotEmpty()) {
            val pageRequest = Request("https://$page/", FilterOption.DOCUMENT, page)
            if (exceptions.find(pageRequest) != null) return false
        }
        val rule = blocking.find(request) ?: return false
        if (rule.important) return true
        if (exceptions.find(request) == null) return true
        return blocking.find(request) { it.important } != null
    }

    private companion object {
        const val HEADER = "[adblock-client rules v1]"
    }
}

/** A request as the rules see it. */
internal class Request(val url: String, val type: FilterOption, val pageDomain: String) {
    val lowerUrl = url.lowercase()
    val host = hostOf(lowerUrl)
    val thirdParty: Boolean? =
        if (pageDomain.isEmpty() || host.isEmpty()) null else baseDomain(host) != baseDomain(pageDomain)
    val tokens: List<String> = tokensOf(lowerUrl)

    companion object {
        fun hostOf(url: String): String {
            val start = url.indexOf("://").let { if (it < 0) return "" else it + 3 }
            var end = url.length
            for (i in start until url.length) {
                val c = url[i]
                if (c == '/' || c == '?' || c == '#') {
                    end = i
                    break
                }
            }
            var host = url.substring(start, end).substringAfterLast('@')
            host = if (host.startsWith("[")) host.substringBefore(']') + "]" else host.substringBefore(':')
            return host.trimEnd('.')
        }

        private val SECOND_LEVEL = setOf("co", "com", "net", "org", "gov", "edu", "ac", "or", "ne", "go", "gob", "mil", "nic")

        /** The registrable part of [host] ("a.b.example.co.uk" gives "example.co.uk"), roughly. */
        fun baseDomain(host: String): String {
            if (host.isEmpty() || host[0].isDigit() && host.all { it.isDigit() || it == '.' }) return host
            val labels = host.split('.')
            if (labels.size <= 2) return host
            val n = if (labels.last().length == 2 && labels[labels.size - 2] in SECOND_LEVEL) 3 else 2
            return labels.takeLast(n).joinToString(".")
        }

        fun tokensOf(text: String): List<String> {
            val tokens = ArrayList<String>()
            var start = -1
            for (i in 0..text.length) {
                val tokenChar = i < text.length && isTokenChar(text[i])
                if (tokenChar && start < 0) start = i
                if (!tokenChar && start >= 0) {
                    if (i - start >= 2) tokens.add(text.substring(start, i))
                    start = -1
                }
            }
            return tokens
        }

        fun isTokenChar(c: Char) = c in 'a'..'z' || c in '0'..'9' || c == '%'
    }
}

/** Rules kept by a token of their pattern, so a request is checked only against likely rules. */
internal class RuleIndex {
    private val byToken = HashMap<String, ArrayList<NetworkRule>>()
    private val untokenized = ArrayList<NetworkRule>()

    fun add(rule: NetworkRule) {
        val token = rule.token
        if (token == null) untokenized.add(rule) else byToken.getOrPut(token) { ArrayList() }.add(rule)
    }

    fun find(request: Request, accept: (NetworkRule) -> Boolean = { true }): NetworkRule? {
        for (token in request.tokens) {
            byToken[token]?.let { list -> list.firstOrNull { accept(it) && it.matches(request) }?.let { return it } }
        }
        return untokenized.firstOrNull { accept(it) && it.matches(request) }
    }
}

internal class NetworkRule private constructor(
    val text: String,
    val exception: Boolean,
    private val pattern: String,
    private val isRegex: Boolean,
    private val matchCase: Boolean,
    val important: Boolean,
    private val thirdParty: Boolean?,
    private val typeMask: Int,
    private val explicitTypes: Boolean,
    private val includeDomains: List<String>,
    private val excludeDomains: List<String>
) {
    val token: String? = if (isRegex || matchCase && pattern.any { it.isUpperCase() }) null else bestToken(pattern.lowercase())

    private val regex: Regex by lazy {
        val source = if (isRegex) pattern else toRegex(pattern)
        if (matchCase) Regex(source) else Regex(source, RegexOption.IGNORE_CASE)
    }

    fun matches(request: Request): Boolean {
        if (typeMask == 0) return false
        if (request.type == FilterOption.UNKNOWN) {
            if (explicitTypes) return false
        } else if (typeMask and bit(request.type) == 0) {
            return false
        }
        if (thirdParty != null && request.thirdParty != thirdParty) return false
        if (includeDomains.isNotEmpty() || excludeDomains.isNotEmpty()) {
            val page = request.pageDomain
            if (includeDomains.isNotEmpty() && (page.isEmpty() || includeDomains.none { domainMatches(page, it) })) return false
            if (excludeDomains.any { domainMatches(page, it) }) return false
        }
        return regex.containsMatchIn(request.url)
    }

    companion object {
        private fun bit(type: FilterOption) = 1 shl type.ordinal
        private val ALL_TYPES = FilterOption.values().filter { it != FilterOption.UNKNOWN }.fold(0) { m, t -> m or bit(t) }
        /** Rules without a type option apply to every request but page loads and pop-ups. */
        private val DEFAULT_TYPES = ALL_TYPES and bit(FilterOption.DOCUMENT).inv() and bit(FilterOption.POPUP).inv()
        private val COSMETIC = Regex("#@?[?$%]?#")
        private val TYPES = mapOf(
            "script" to FilterOption.SCRIPT,
            "image" to FilterOption.IMAGE,
            "stylesheet" to FilterOption.CSS, "css" to FilterOption.CSS,
            "object" to FilterOption.OBJECT, "object-subrequest" to FilterOption.OBJECT,
            "xmlhttprequest" to FilterOption.XMLHTTPREQUEST, "xhr" to FilterOption.XMLHTTPREQUEST,
            "subdocument" to FilterOption.SUBDOCUMENT, "frame" to FilterOption.SUBDOCUMENT,
            "document" to FilterOption.DOCUMENT, "doc" to FilterOption.DOCUMENT,
            "font" to FilterOption.FONT,
            "media" to FilterOption.MEDIA,
            "ping" to FilterOption.PING, "beacon" to FilterOption.PING,
            "websocket" to FilterOption.WEBSOCKET,
            "other" to FilterOption.OTHER,
            "popup" to FilterOption.POPUP
        )
        /** Cosmetic-only exception options: such a rule never lets a network request through. */
        private val COSMETIC_OPTIONS = setOf("elemhide", "ehide", "generichide", "ghide", "specifichide", "shide", "genericblock")

        /** The network rule on [line], or null for comments, cosmetic lines and rules not understood. */
        fun parse(line: String): NetworkRule? {
            if (line.isEmpty() || line.startsWith("!") || line.startsWith("[") || COSMETIC.containsMatchIn(line)) return null
            var body = line
            val exception = body.startsWith("@@")
            if (exception) body = body.substring(2)
            var options: String? = null
            val dollar = body.lastIndexOf('$')
            val wholeRegex = body.length > 2 && body.startsWith("/") && body.endsWith("/")
            if (dollar >= 0 && dollar < body.length - 1 && !wholeRegex) {
                options = body.substring(dollar + 1)
                body = body.substring(0, dollar)
            }
            if (body.any { it.isWhitespace() }) return null

            var matchCase = false
            var important = false
            var thirdParty: Boolean? = null
            var positive = 0
            var negative = 0
            var cosmeticOnly = false
            val include = ArrayList<String>()
            val exclude = ArrayList<String>()
            options?.split(',')?.forEach { raw ->
                val option = raw.trim().lowercase()
                val negated = option.startsWith("~")
                val name = option.removePrefix("~")
                when {
                    name == "third-party" || name == "3p" -> thirdParty = !negated
                    name == "first-party" || name == "1p" -> thirdParty = negated
                    name == "match-case" -> matchCase = !negated
                    name == "important" -> important = true
                    name == "collapse" -> Unit
                    name == "all" -> positive = positive or ALL_TYPES
                    name in COSMETIC_OPTIONS -> cosmeticOnly = true
                    name.startsWith("domain=") || name.startsWith("from=") -> {
                        name.substringAfter('=').split('|').forEach { d ->
                            val domain = d.trim().trimEnd('.')
                            if (domain.startsWith("~")) exclude.add(domain.substring(1)) else if (domain.isNotEmpty()) include.add(domain)
                        }
                        if (include.isEmpty() && exclude.isEmpty()) return null
                    }
                    name in TYPES -> {
                        val b = bit(TYPES.getValue(name))
                        if (negated) negative = negative or b else positive = positive or b
                    }
                    else -> return null
                }
            }
            if (cosmeticOnly && !exception) return null
            val explicitTypes = positive != 0
            val mask = when {
                cosmeticOnly -> 0
                explicitTypes -> positive and negative.inv()
                else -> DEFAULT_TYPES and negative.inv()
            }

            val isRegex = body.length > 2 && body.startsWith("/") && body.endsWith("/")
            val pattern = if (isRegex) body.substring(1, body.length - 1) else body
            if (isRegex) {
                try {
                    Regex(pattern)
                } catch (e: Exception) {
                    return null
                }
            }
            return NetworkRule(
                line, exception, pattern, isRegex, matchCase, important, thirdParty, mask, explicitTypes,
                include, exclude
            )
        }

        /** [host] is [domain] or one of its subdomains; "example.*" stands for any top-level domain. */
        fun domainMatches(host: String, domain: String): Boolean {
            if (host.isEmpty()) return false
            if (domain.endsWith(".*")) {
                val name = domain.dropLast(1)
                val at = ".$host".indexOf(".$name")
                return at >= 0 && ".$host".substring(at + name.length + 1).let { it.isNotEmpty() && !it.startsWith(".") }
            }
            return host == domain || host.endsWith(".$domain")
        }

        fun toRegex(pattern: String): String {
            var p = pattern
            val out = StringBuilder()
            when {
                p.startsWith("||") -> {
                    out.append("^[a-z][a-z0-9+.-]*:(?://)?(?:[^/?#@]*@)?(?:[^/?#]*\\.)?")
                    p = p.substring(2)
                }
                p.startsWith("|") -> {
                    out.append("^")
                    p = p.substring(1)
                }
            }
            val endAnchor = p.endsWith("|")
            if (endAnchor) p = p.dropLast(1)
            for (c in p) {
                when (c) {
                    '*' -> out.append(".*")
                    '^' -> out.append("(?:[^\\w\\-.%]|$)")
                    else -> if (c.isLetterOrDigit() || c == '_') out.append(c) else out.append('\\').append(c)
                }
            }
            if (endAnchor) out.append("$")
            return out.toString()
        }

        /**
         * The longest run of token characters in the pattern that any matching URL must contain as a
         * whole token (not next to a wildcard or an open end), or null when there is none.
         */
        fun bestToken(pattern: String): String? {
            var best: String? = null
            val startAnchored = pattern.startsWith("|")
            val endAnchored = pattern.endsWith("|") || pattern.endsWith("^")
            var start = -1
            for (i in 0..pattern.length) {
                val tokenChar = i < pattern.length && Request.isTokenChar(pattern[i])
                if (tokenChar && start < 0) start = i
                if (!tokenChar && start >= 0) {
                    val before = if (start == 0) null else pattern[start - 1]
                    val after = if (i == pattern.length) null else pattern[i]
                    val wholeStart = if (before == null) startAnchored else before != '*'
                    val wholeEnd = if (after == null) endAnchored else after != '*'
                    if (wholeStart && wholeEnd && i - start >= 2 && (best == null || i - start > best.length)) {
                        best = pattern.substring(start, i)
                    }
                    start = -1
                }
            }
            return best
        }
    }
}
