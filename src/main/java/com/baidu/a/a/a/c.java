/*
 * Declares the callback that a client hands to the service in b, whose one method receives an
 * IBinder. The stub a_2 registers itself under the callback descriptor in its constructor. As a
 * result, b() on a binder from the same process returns that stub, while a binder from elsewhere
 * is wrapped in the proxy a_3. A call through the proxy writes the token and the binder, transacts
 * with FIRST_CALL_TRANSACTION and waits for the reply; onTransact on the stub checks the token and
 * passes the binder on to a().
 */
package com.baidu.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface c extends IInterface {
    void a(IBinder iBinder)throws RemoteException;

    public static abstract class a_2 extends Binder implements c{

        public a_2() {
            // Without this attachment queryLocalInterface would find nothing, and even callers in
            // the same process would go through the proxy.
            this.attachInterface(this, "com.baidu.mapframework.open.aidl.IOpenClientCallback");
        }

        public static c b(IBinder iBinder){
            if (iBinder == null){

                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.baidu.mapframework.open.aidl.IOpenClientCallback");
            if (null != queryLocalInterface && queryLocalInterface instanceof c){

                return (c) queryLocalInterface;
            }

            return new a_3(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int index, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            switch (index){
                case IBinder.FIRST_CALL_TRANSACTION:
                    data.enforceInterface("com.baidu.mapframework.open.aidl.IOpenClientCallback");
                    a(data.readStrongBinder());
                    // Marks the reply as carrying no exception, which is the header that a proxy's
                    // readException expects to find.
                    reply.writeNoException();;

                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.baidu.mapframework.open.aidl.IOpenClientCallback");

                    return true;
                default:

                    return super.onTransact(index, data, reply, flag);
            }
        }

        private static class a_3 implements c{

            public a_3(IBinder iBinder){
                this.a = iBinder;
            }

            public IBinder a;

            @Override
            public IBinder asBinder() {
                return a;
            }

            @Override
            public void a(IBinder iBinder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.baidu.mapframework.open.aidl.IOpenClientCallback");
                    data.writeStrongBinder(iBinder);
                    a.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

        }

    }
}
