/*
 * Describes one file-system entry by its canonical path, with optional timestamps, ownership,
 * offsets and image dimensions.
 */
package app.ui

import okio.Path

/**
 * Every argument after comment is optional: numeric fields default to -1 and the nullable ones
 * default to null.
 */
class FileMetadata(
    val canonicalPath: Path,
    val isDirectory: Boolean,
    val comment: String = "",
    val lastModified: Long = -1L,
    val createdAt: Long = -1L,
    val accessedAt: Long = -1L,
    val permissions: Int = -1,
    val inodeId: Long = -1L,
    val linkCount: Int = -1,
    val ownerId: Int = -1,
    val startOffset: Long? = null,
    val endOffset: Long? = null,
    val length: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val orientation: Int? = null,
) {

    /**
     * Starts empty at construction and is mutable, so callers can attach child entries after the
     * object is built.
     */
    val children = mutableListOf<FileMetadata>()
}
