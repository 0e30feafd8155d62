/*
 * Groups files with a success and a failure Continuation. The set only holds them; the code that
 * downloads the items decides when to call either one.
 */
package com.pelmevex.android.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * Files fetched together: success runs once all are stored, failure once one cannot be.
 */
public class DownloadSet {

    private final Continuation success;
    private final Continuation failure;
    /**
     * Kept in insertion order and returned as the live list, so items added after getItems are
     * visible to its holder.
     */
    private final List<DownloadItem> items = new ArrayList<DownloadItem>();

    public DownloadSet(Continuation success, Continuation failure) {
        this.success = success;
        this.failure = failure;
    }

    public void add(DownloadItem item) {
        items.add(item);
    }

    public List<DownloadItem> getItems() {
        return items;
    }

    public Continuation getSuccess() {
        return success;
    }

    public Continuation getFailure() {
        return failure;
    }
}
