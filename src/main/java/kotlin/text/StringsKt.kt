/*
 * Single-call String and CharSequence helpers published as AppStringsKt. Each forwards to one
 * kotlin.text function with some arguments fixed, covering splitting, prefix, suffix and contains
 * tests, index searches, substring cuts, replacement and a random character pick.
 */
@file:JvmName("AppStringsKt")

package kotlin.text


import kotlin.SinceKotlin
import kotlin.random.Random

// In the functions taking defaultMask, a set bit selects the library default for the matching argument.

fun String.A(): Char = single()

fun CharSequence.B(delimiters: CharArray): List<String> = split(*delimiters)

/**
 * Bit 1 of defaultMask is never read. For example, mask 6 splits case-sensitively with no limit,
 * whatever ignoreCase and limit say.
 */
fun CharSequence.C(delimiters: Array<String>, ignoreCase: Boolean, limit: Int, defaultMask: Int): List<String> =
    split(
        *delimiters,
        ignoreCase = if ((defaultMask and 2) != 0) false else ignoreCase,
        limit = if ((defaultMask and 4) != 0) 0 else limit
    )

fun String.D(prefix: String): Boolean = startsWith(prefix, ignoreCase = true)

fun String.E(prefix: String, index: Int): Boolean = startsWith(prefix, index, true)

fun CharSequence.F(char: Char): Boolean = startsWith(char)

fun String.G(prefix: String): Boolean = startsWith(prefix)

fun String.H(prefix: String, index: Int): Boolean = startsWith(prefix, index)

/**
 * Without a '$' the whole string comes back; "a$b" gives "b".
 */
fun String.I(): String = substringAfter('$')

fun String.J(delimiter: String): String = substringAfter(delimiter)

/**
 * A string with no '.' yields an empty result rather than the whole string.
 */
fun String.K(): String = substringAfterLast('.', "")

fun String.L(delimiter: Char): String = substringAfterLast(delimiter)

fun String.M(delimiter: Char): String = substringBefore(delimiter)

fun String.N(delimiter: Char): String = substringBeforeLast(delimiter)

fun String.O(delimiter: String): String = substringBeforeLast(delimiter)

fun CharSequence.P(destination: MutableCollection<Char>) {
    toCollection(destination)
}

fun String.Q(vararg chars: Char) {
    trim(*chars)
}

fun String.R(): String = trimMargin()

/**
 * The second argument is an end index, so this copies from offset until index 8: offset 2 gives 6
 * chars, and the array needs at least 8 elements.
 */
@SinceKotlin("1.4") fun CharArray.a(offset: Int): String = concatToString(offset, 8)

fun CharSequence.b(other: String): Boolean = contains(other, ignoreCase = true)

fun CharSequence.c(char: Char): Boolean = contains(char)

fun CharSequence.d(other: CharSequence): Boolean = contains(other)

fun String.e(): String = drop(1)

fun String.f(suffix: String): Boolean = endsWith(suffix, ignoreCase = true)

fun CharSequence.g(): Boolean = endsWith(".xml")

fun CharSequence.h(char: Char): Boolean = endsWith(char)

fun String.i(suffix: String): Boolean = endsWith(suffix)

fun String.j(other: String): Boolean = equals(other, ignoreCase = true)

fun CharSequence.k(char: Char, startIndex: Int, defaultMask: Int): Int =
    indexOf(char, if ((defaultMask and 2) != 0) 0 else startIndex)

fun CharSequence.l(string: String, startIndex: Int, defaultMask: Int): Int =
    indexOf(string, if ((defaultMask and 2) != 0) 0 else startIndex)

/**
 * Bit 2 makes the backward search start at the last index, so it covers the whole sequence.
 */
fun CharSequence.m(char: Char, startIndex: Int, defaultMask: Int): Int =
    lastIndexOf(char, if ((defaultMask and 2) != 0) lastIndex else startIndex)

fun String.n(string: String): Int = lastIndexOf(string)

fun String.o(length: Int): String = padStart(length, '0')

/**
 * Picks uniformly from 30 characters: the digits 2 to 9 and the lowercase letters except i, l, o
 * and u.
 */
@SinceKotlin("1.3") fun Random.p(): Char = "23456789abcdefghjkmnpqrstvwxyz".random(this)

/**
 * Compares length chars from startIndex with the start of "Infinity", ignoring case; an
 * out-of-range region gives false rather than throwing.
 */
fun String.q(startIndex: Int, length: Int): Boolean =
    regionMatches(startIndex, "Infinity", 0, length, ignoreCase = true)

fun String.r(thisOffset: Int, other: String, otherOffset: Int, length: Int): Boolean =
    regionMatches(thisOffset, other, otherOffset, length)

fun String.s(prefix: String): String = removePrefix(prefix)

fun String.t(suffix: String): String = removeSuffix(suffix)

/**
 * Strips only when both ends are a quote and the length is at least 2, so a lone quote stays.
 */
fun String.u(): String = removeSurrounding("\"")

fun String.v(n: Int): String = repeat(n)

fun String.w(oldChar: Char, newChar: Char): String =
    replace(oldChar, newChar)

fun String.x(oldValue: String, newValue: String): String =
    replace(oldValue, newValue)

/**
 * The argument is matched as plain text, not as a pattern, and only its first occurrence is
 * removed.
 */
fun String.y(regex: String): String = replaceFirst(regex, "")

fun String.z(startIndex: Int, endIndex: Int, replacement: CharSequence): CharSequence =
    replaceRange(startIndex, endIndex, replacement)
