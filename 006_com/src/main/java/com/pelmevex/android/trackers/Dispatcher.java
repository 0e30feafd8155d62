/*
 * Queues tracking tasks until start() creates one daemon worker thread, then runs them in posting
 * order, queued tasks first. All methods share one lock, so no task can slip in between the flush
 * of the queue and the switch to direct execution.
 */
package com.pelmevex.android.trackers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tracking tasks one after another on a background thread. Tasks posted before start()
 * wait for it.
 */
public class Dispatcher {

    private ExecutorService executor;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public synchronized void postEvent(Runnable task) {
        if (executor == null) {
            pending.add(task);
        } else {
            executor.execute(task);
        }
    }

    public synchronized boolean isStarted() {
        return executor != null;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        // A daemon thread does not keep the process alive, so tasks still queued at exit may never
        // run.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "PelmeVex-trackers");
                t.setDaemon(true);
                return t;
            }
        });
        for (Runnable task : pending) {
            executor.execute(task);
        }
        pending.clear();
    }
}
