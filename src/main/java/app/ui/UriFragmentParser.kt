package app.ui

import android.net.Uri

// Builds the argument names and the regex of the URL's fragment; null when there is no fragment
class UriFragmentParser(private val source: PatternSpec) :
    () -> Pair<ArrayList<String>, String>? {

    override fun invoke(): Pair<ArrayList<String>, String>? {
        val u = source.url
        // A null URL and a URL without a fragment both yield null.
        return if (u == null || Uri.parse(u).fragment == null) {
            null
        } else {
            val paramsArray = arrayListOf<String>()
            // Non-null because the branch condition parsed the same string.
            val fragment = Uri.parse(u).fragment!!
            val fragRegex = StringBuilder()
            PatternSpec.parseFragment(fragment, paramsArray, fragRegex)
            val regex = fragRegex.toString()
            (paramsArray to regex)
        }
    }
}
