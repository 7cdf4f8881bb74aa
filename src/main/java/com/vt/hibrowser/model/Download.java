package com.vt.hibrowser.model;

/**
 * A row of the downloads table (id, time, filename, filepath, url, size, bytes_received); the other
 * fields live only in memory. A date header in the downloads list is a Download with only time and
 * dateHeader set.
 */
public class Download {
    /** size value of a download the user cancelled. */
    public static final long CANCELLED_MARK = -1L;
    /** size value of a download that failed. */
    public static final long BROKEN_MARK = -2L;

    public enum OperationAfterDownload { NOTHING }

    public long id;
    public long time;
    public String filename;
    public String filepath;
    public String url;
    public long size;
    public long bytesReceived;

    public String mimeType;
    public String referer;
    public String userAgentString;
    public OperationAfterDownload operationAfterDownload = OperationAfterDownload.NOTHING;
    public boolean cancelled;
    public boolean paused;
    public boolean dateHeader;

    public boolean isDateHeader() {
        return dateHeader;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** List key: a header and the download after it share a time but never a key. */
    public String getKey() {
        return dateHeader ? "header_" + time : "download_" + id;
    }

    /** List content type: headers and download rows are laid out differently. */
    public int getType() {
        return dateHeader ? 0 : 1;
    }
}
