/*
 * Resolves the asset directory and downloads DownloadSets into it. fetch queues each set as one
 * task on a single-thread executor, so sets run in the order they were queued. Within a task,
 * items download in order, and the first failure stops the set and runs its failure continuation
 * instead of its success one. stop shuts the executor down, and the next fetch starts a fresh one.
 */
package com.pelmevex.android.service.mdos.network;

import android.content.Context;

import com.pelmevex.android.service.impl.Loggy;
import com.pelmevex.android.service.mdos.local.Utils;
import com.pelmevex.android.workflow.DownloadItem;
import com.pelmevex.android.workflow.DownloadSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ad asset storage on external storage, and the downloads into it. Downloads run one set at a
 * time on the storage thread, which then runs the set's success or failure continuation.
 */
public class StorageManager {

    private static final int TIMEOUT = 30000;

    private final Context context;
    /**
     * Not final because fetch replaces it after stop; both methods that touch it are synchronized
     * on this object.
     */
    private ExecutorService downloads = Executors.newSingleThreadExecutor();

    public StorageManager(Context context) {
        this.context = context;
    }

    private File externalDir() {
        // getExternalFilesDir returns null when external storage is unavailable, and both callers
        // check for that.
        return context.getExternalFilesDir("pelmevex");
    }

    /**
     * The asset directory; the app's private directory when there is no external storage.
     */
    public File getAssetBasePath() {
        File dir = externalDir();
        // Falls back to the app-private pelmevex directory from getDir.
        return dir != null ? dir : context.getDir("pelmevex", Context.MODE_PRIVATE);
    }

    /**
     * The asset directory's path, or "" when external storage is not mounted.
     */
    public String baseDir() {
        File dir = externalDir();
        // Both an unmounted card and a null directory give "", with no fallback to the private
        // directory.
        if (!Utils.isSdCardPresent() || dir == null) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    public synchronized void fetch(final DownloadSet set) {
        // A shut-down executor rejects new tasks, so a new one is made before queuing.
        if (downloads.isShutdown()) {
            downloads = Executors.newSingleThreadExecutor();
        }
        downloads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (DownloadItem item : set.getItems()) {
                        download(item);
                    }
                } catch (Exception e) {
                    Loggy.storage("download failed: " + e);
                    // The continuation runs on the storage thread, so a slow continuation delays
                    // the next queued set.
                    set.getFailure().proceed();
                    return;
                }
                set.getSuccess().proceed();
            }
        });
    }

    /**
     * A file already there with the expected size (any size when it is 0) is not fetched again.
     */
    private void download(DownloadItem item) throws IOException {
        File file = new File(item.getPath());
        // Example: with an expected size of 2048, an existing 2048-byte file is kept and a
        // 1000-byte one is fetched again; with size 0, any existing file is kept.
        if (file.exists() && (item.getSize() == 0 || file.length() == item.getSize())) {
            Loggy.storage("cached " + file);
            return;
        }
        // Writing to a .part file and renaming after the copy keeps a half-written download away
        // from the final path, where the exists-and-size check would otherwise judge it.
        File tmp = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A non-200 answer throws before the temp file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(item.getUrl() + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                // FileOutputStream truncates any leftover .part file from an earlier attempt.
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // renameTo reports failure by returning false, so it is turned into an IOException and the
        // set fails.
        if (!tmp.renameTo(file)) {
            throw new IOException("could not store " + file);
        }
        Loggy.storage("downloaded " + item.getUrl() + " to " + file);
    }

    public synchronized void stop() {
        // Queued sets are dropped without running either continuation; the running task is
        // interrupted but may still finish.
        downloads.shutdownNow();
    }
}
