package com.vt.hibrowser.activity.downloads

import com.vt.hibrowser.model.Download

/**
 * A new Download with every field of this one, except the progress values given.
 */
fun Download.copy(bytesReceived: Long = this.bytesReceived, size: Long = this.size): Download =
    Download().also {
        it.id = id
        it.time = time
        it.filename = filename
        it.filepath = filepath
        it.url = url
        it.size = size
        it.bytesReceived = bytesReceived
        it.mimeType = mimeType
        it.referer = referer
        it.userAgentString = userAgentString
        it.operationAfterDownload = operationAfterDownload
        it.cancelled = cancelled
        it.paused = paused
        it.dateHeader = dateHeader
    }
