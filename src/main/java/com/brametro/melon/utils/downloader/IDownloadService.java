/*
 * Declares the download queue's operations and a Binder Stub that the service extends. A client
 * passes the binder it gets from bindService to Stub.asInterface and then calls the implementation
 * directly. asInterface returns null for a binder that has no local interface under this
 * descriptor.
 */
package com.brametro.melon.utils.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The download service's interface, as DownloadUtils binds to it. DownloadService runs in the
 * app's own process, so the binder handed to a client is the Stub itself.
 */
public interface IDownloadService extends IInterface {

    public static abstract class Stub extends Binder implements IDownloadService {
        private static final String DESCRIPTOR = "com.brametro.melon.utils.downloader.IDownloadService";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder from bindService; null for none or another process's. */
        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives back the object attached with the same descriptor, or null
            // when the binder belongs to another process or carries a different descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IDownloadService) ? (IDownloadService) iin : null;
        }

        /**
         * The Stub is itself the Binder, so it hands itself out.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    public List<DownloadJob> getJobList() throws RemoteException;

    public List<DownloadJob> getFailedJobList() throws RemoteException;

    public DownloadJob getCurrentJob() throws RemoteException;

    public void clearSuccessJobList() throws RemoteException;

    public void setJobList(List<DownloadJob> jobs) throws RemoteException;

    public void addJobList(List<DownloadJob> jobs) throws RemoteException;

    public void queueJobs(List<DownloadJob> jobs) throws RemoteException;

    public void queueJob(DownloadJob job) throws RemoteException;

    public void setTotalJobCount(int jobs) throws RemoteException;

    public int getTotalJobCount() throws RemoteException;

    public void download() throws RemoteException;

    public void next() throws RemoteException;

    public void cancel() throws RemoteException;

    public void pause() throws RemoteException;

    public void resume() throws RemoteException;

    public boolean isPaused() throws RemoteException;

    public void removeItem(int curpos) throws RemoteException;

    public void removeAll() throws RemoteException;

    public void removeFailedItem(int curpos) throws RemoteException;

    public void removeFailedAll() throws RemoteException;
}
