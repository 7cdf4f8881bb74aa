/*
 * Compiles the spec's regex into a new case-insensitive Pattern on every call.
 */
package app.ui

import java.util.regex.Pattern

internal class PatternFactory(private val spec: PatternSpec) : () -> Pattern? {
    /**
     * Yields null without compiling when the spec has no regex.
     */
    override fun invoke(): Pattern? = spec.regex?.let {
        Pattern.compile(it, Pattern.CASE_INSENSITIVE)
    }
}
