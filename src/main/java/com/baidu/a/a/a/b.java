/*
 * Declares a remote service with one method that takes a callback, plus the Binder plumbing for
 * it. The static a() turns an IBinder into a b. The proxy a_3 sends the callback's binder in a
 * Parcel, under the service descriptor, with transaction code 1. On the receiving side, onTransact
 * checks the descriptor, unwraps the binder through c.a_2.b and hands it to a().
 */
package com.baidu.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface b extends IInterface {

    public void a(c callback) throws RemoteException;

    public static abstract class a_2 extends Binder implements b {

        public static b a(IBinder iBinder){
            if (iBinder == null){

                return null;
            }
            // A binder from the same process that registered this descriptor is returned as is;
            // any other binder, or a local object of another type, is wrapped in the proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.baidu.mapframework.open.aidl.IMapOpenService");
            if (null != iInterface && iInterface instanceof b){


                return (b)iInterface;
            }

            return new a_3(iBinder);
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            switch (code){
                case 1:
                    data.enforceInterface("com.baidu.mapframework.open.aidl.IMapOpenService");
                    // c.a_2.b gives the implementation either the local callback object or a proxy
                    // for it, or null when the caller sent no binder.
                    a(c.a_2.b(data.readStrongBinder()));
                    reply.writeNoException();

                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.baidu.mapframework.open.aidl.IMapOpenService");

                    return true;
                default:
                    return super.onTransact(code, data, reply, flag);
            }

        }

        private static class a_3 implements b{
            public IBinder a;

            public a_3(IBinder iBinder){
                this.a = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.a;
            }

            @Override
            public void a(c callback) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();

                try {

                    parcelData.writeInterfaceToken("com.baidu.mapframework.open.aidl.IMapOpenService");
                    parcelData.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call wait for the reply, so readException can rethrow an
                    // exception raised on the service side before the parcels are recycled.
                    a.transact(1, parcelData, parcelReply, 0);
                    parcelReply.readException();

                } finally {

                    parcelReply.recycle();
                    parcelData.recycle();

                }

            }

        }

    }

}
