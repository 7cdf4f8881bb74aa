/*
 * File helpers published as AppFilesKt: recursive delete, whole-file text read and write, and the
 * image_cache child path.
 */
@file:JvmName("AppFilesKt")

package kotlin.io

import java.io.File
import java.io.IOException

fun File.a() {
    deleteRecursively()
}

@Throws(IOException::class)
fun File.b(): String = readText()

fun File.c(): File = resolve("image_cache")

@Throws(IOException::class)
fun File.d(text: String) {
    writeText(text)
}
