/*
 * Gets the advertising id and the limit-tracking flag by binding to the Play Services advertising
 * id service and making two raw binder transactions. getAdvertisingIdInfo first resolves and binds
 * the service. It then waits for Connection to hand over the binder, runs call twice and unbinds
 * whatever happens. The calling thread blocks for up to the timeout, which is why the main thread
 * is refused.
 */
package com.pelmevex.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the Play Store's advertising id service over its binder
 * interface, without the Play Services library.
 */
public class AdvertisingIdClient {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Capacity one: the first binder is kept, and offer drops any later one rather than
         * blocking the main-thread connection callback.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder is never queued, so the waiting poll simply times out.
            if (service != null) {
                binders.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Must run off the main thread; throws when the service is not there or does not answer
     * within 10 seconds.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("called on the main thread");
        }
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // Checking that the service resolves first turns its absence into a clear IOException
        // before any bind is tried.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IOException("advertising id service not installed");
        }
        Connection connection = new Connection();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service not available");
        }
        try {
            // Waits for onServiceConnected to offer the binder; null means ten seconds passed
            // without one.
            IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("advertising id service did not connect");
            }
            // The id transaction runs before the flag transaction; the flag is true exactly when
            // the second call returns its non-null marker.
            return new AdInfo(call(binder, 1, false), call(binder, 2, true) != null);
        } finally {
            // Unbinding in finally releases the connection after success, a timeout or a
            // RemoteException alike.
            context.unbindService(connection);
        }
    }

    /**
     * Transaction 1 gives the id; transaction 2, asked with true, tells whether tracking is
     * limited (null when it is not).
     */
    private static String call(IBinder binder, int code, boolean withArg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token must lead the parcel, as binder stubs expect it before any
            // argument.
            data.writeInterfaceToken(INTERFACE);
            if (withArg) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // Throws if the reply carries an exception from the service, so the reads below only
            // run on a normal reply.
            reply.readException();
            if (withArg) {
                return reply.readInt() != 0 ? "limited" : null;
            }
            return reply.readString();
        } finally {
            // Both parcels are recycled whether transact succeeds or throws.
            reply.recycle();
            data.recycle();
        }
    }
}
