/*
 * Clamping helpers (floor at 0, ceiling at 1.0 or a Dp, clamp into a range) and IntRange reversal
 * or stepping, published as AppRangesKt.
 */
@file:JvmName("AppRangesKt")

package kotlin.ranges

import androidx.compose.ui.unit.Dp

import kotlin.SinceKotlin

fun Long.a(): Long = this.coerceAtLeast(0L)
fun Double.b(): Double = this.coerceAtMost(1.0)
fun Dp.c(max: Dp): Dp = this.coerceAtMost(max)
fun Int.d(range: IntRange): Int = coerceIn(range)
fun Long.e(range: LongRange): Long = coerceIn(range)
@SinceKotlin("1.1") fun Float.f(range: ClosedFloatingPointRange<Float>): Float = coerceIn(range)
fun IntRange.g(): IntProgression = reversed()
/**
 * step must be positive, or the call throws.
 */
fun IntRange.h(step: Int): IntProgression = step(step)
