package com.pelmevex.android.workflow;

/**
 * One file to download: from url to a local path, with its expected size in bytes (0 = unknown).
 */
public class DownloadItem {

    private final String url;
    private final String path;
    private final long size;

    public DownloadItem(String url, String path, long size) {
        this.url = url;
        this.path = path;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
