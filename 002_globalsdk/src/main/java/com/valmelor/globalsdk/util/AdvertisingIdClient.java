/*
 * Reads the advertising ID by binding directly to the Google Play services identifier service and
 * speaking its binder protocol by hand. getId first checks that the Play Store package is
 * installed, binds with a ConnectionWaiter, and blocks until the binder arrives. It then asks
 * IdServiceProxy for the ID and unbinds whether or not the read succeeded. ServiceConnection
 * callbacks arrive on the main thread, and takeBinder waits for one, so getId has to be called off
 * the main thread.
 */
package com.valmelor.globalsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

@Keep
public class AdvertisingIdClient {

  public static String getId(Context context) throws Exception {
    // Throws NameNotFoundException when the Play Store is absent, before any binding is attempted.
    context.getPackageManager().getPackageInfo("com.android.vending", 0);

    ConnectionWaiter connection = new ConnectionWaiter();
    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
    intent.setPackage("com.google.android.gms");

    boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

    if (bound) {
      try {
        IdServiceProxy proxy = new IdServiceProxy(connection.takeBinder());
        return proxy.readAdvertisingId();
      } finally {
        // Unbinding in finally releases the connection even when the wait or the transaction
        // throws.
        context.unbindService(connection);
      }
    } else {
      throw new IOException("Google Play connection failed");
    }
  }

  private static final class IdServiceProxy implements IInterface {

    private IBinder binder;

    IdServiceProxy(IBinder binder) {
      this.binder = binder;
    }

    @Override public IBinder asBinder() {
      return this.binder;
    }

    String readAdvertisingId() throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        this.binder.transact(1, data, reply, 0);
        // Rethrows any exception the remote side recorded in the reply; this must come before
        // readString because the reply holds the exception status first.
        reply.readException();
        return reply.readString();
      } finally {
        // Both parcels come from a pool and are returned in finally on every path.
        reply.recycle();
        data.recycle();
      }
    }

  }

  private static final class ConnectionWaiter implements ServiceConnection {

    boolean bound = false;
    /**
     * A capacity of one hands the single binder from the callback thread to the thread waiting in
     * takeBinder.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        this.binderQueue.put(service);
      } catch (InterruptedException e) { }
    }

    @Override public void onServiceDisconnected(ComponentName name) { }

    IBinder takeBinder() throws InterruptedException {
      // Each waiter may be taken from only once; the flag is set before waiting, so a second call
      // throws IllegalStateException.
      if (!bound) {
        bound = true;
        return binderQueue.take();
      } else {
        throw new IllegalStateException();
      }
    }

  }

}
