/*
 * Process-wide singleton that binds task services and tracks each binding by its pair of Context
 * and service class. bindService creates one ServiceBindingInfo per pair and binds with
 * BIND_AUTO_CREATE. When the connection arrives, the TaskService instance is stored and any
 * listeners registered in the meantime are handed to it. Later calls find a binding by rebuilding
 * the same key, so they must pass the Context and class that were used to bind. Public methods and
 * the connection callback synchronize on this manager.
 */
package com.brametro.melon.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.brametro.melon.drm.DrmService;
import com.brametro.melon.utils.LogU;

import java.util.HashMap;

/**************************************************************************
 * TaskServiceManager
 **************************************************************************/
public class TaskServiceManager {
    protected static final String TAG = TaskServiceManager.class.getSimpleName();
    
    private static final boolean DEBUG = false;
    
    private static TaskServiceManager sInst;
    
    /**
     * One entry per bound pair; keys compare by Context equality and by class.
     */
    private HashMap<BindServiceEntry, ServiceBindingInfo> mServices 
        = new HashMap<BindServiceEntry, ServiceBindingInfo>();
    
    //----------------------------------------------------------------
    // nested classes
    //----------------------------------------------------------------
    
    private static class BindServiceEntry {
        private Context context;
        private Class<?> cls;
        
        public BindServiceEntry(Context ctx, Class<?> serviceCls) {
            context = ctx;
            cls = serviceCls;
        }
        
        @Override
        public boolean equals(Object o) {
            if(o instanceof BindServiceEntry) {
                BindServiceEntry e = (BindServiceEntry) o;
                return context.equals(e.context) && cls.equals(e.cls);
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            // Sum of both hash codes, so entries that are equal by Context and class fall into the
            // same bucket.
            return context.hashCode() + cls.hashCode();
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.getClass().getSimpleName());
            sb.append(" {");
            sb.append("ctx=").append(context);
            sb.append(", ").append("cls=").append(cls.getSimpleName());
            sb.append("}");            
            
            return sb.toString();
        }
    }
    
    /**
     * Holds one binding: the connection, the bound flag and, once connected, the service;
     * listeners added before the connection wait in pendingListeners.
     */
    private final class ServiceBindingInfo {
        
        private Class<?> serviceClass; 
        private ServiceConnection serivceConn;
        private boolean isBound;
        private TaskService taskService;
        HashMap<TaskStateListener, Handler> pendingListeners = new HashMap<TaskStateListener, Handler>();
        
        public ServiceBindingInfo(Class<?> cls) {
             serviceClass = cls;
             serivceConn = new ServiceConnection() {
                // Clears only the bound flag; taskService keeps its last value.
                public void onServiceDisconnected(ComponentName name) {
                    LogU.e(TAG, "onServiceDisconnected: " + name);
                    isBound = false;
                }
                
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    LogU.i(TAG, "onServiceConnected: " + name + ", binder:" + binder);
                    // Uses the same monitor as the manager's synchronized methods, so
                    // pendingListeners cannot change while they are handed to the service; a
                    // binder that is not a LocalServiceBinder throws.
                    synchronized(TaskServiceManager.this) {
                    if(binder instanceof LocalServiceBinder<?>) {
                        taskService = ((LocalServiceBinder<TaskService>)binder).getService();                
                    } else {                
                        throw new IllegalStateException("the binder isn't a LocalServiceBinder: " + binder);
                    }
                    
                    for(TaskStateListener l : pendingListeners.keySet()) {
                        taskService.addListener(l, pendingListeners.get(l));
                    }
                    }
                }                        
            };
        }        
        
        public void bind(Context context) {
            // isBound says whether bindService accepted the request, not whether the connection
            // has arrived; taskService stays null until onServiceConnected.
            isBound = context.bindService(new Intent(context, serviceClass), serivceConn, Context.BIND_AUTO_CREATE);
        }
        
        public void unbind(Context context) {
            // Checking the flag avoids unbindService throwing for a connection that was never
            // registered.
            if(isBound) {
                context.unbindService(serivceConn);
                isBound = false;                
            }
        }
    }
    
    //----------------------------------------------------------------
    // inner methods
    //----------------------------------------------------------------

    private TaskServiceManager() {
    }
    
    public static TaskServiceManager getInstance() {
        if(sInst == null) {
            sInst = new TaskServiceManager();
        }        
        return sInst;
    }
    
    private void dumpServices() {
        LogU.i(TAG, "*** dumpServices ***");
        for(BindServiceEntry entry : mServices.keySet()) {
            ServiceBindingInfo ti = mServices.get(entry);
            LogU.i(TAG, "entry: " + entry);
            LogU.i(TAG, "  service: " + ti);
        }
    }
    
    /**
     * Binds once per pair; a repeat call logs a warning and returns the existing binding, whose
     * service may still be null if it has not yet connected.
     */
    public synchronized ServiceBindingInfo bindService(Context context, Class<?> cls) {
        LogU.d(TAG, "bindService - ctx:" + context + ", cls:" + cls);
        BindServiceEntry newEntry = new BindServiceEntry(context, cls);
        ServiceBindingInfo service = mServices.get(newEntry);
        if(service == null) {
            service = new ServiceBindingInfo(cls);
            mServices.put(new BindServiceEntry(context, cls), service);
            service.bind(context);
        } else {
            LogU.w(TAG, "bindService - already bound: " + cls + ", ctx: " + context);
        }
        
        return service;    
    }
    
    /**
     * Forgets the binding in any state and unbinds only if it was bound; listeners already added
     * to the service are not removed here.
     */
    public synchronized void unbindService(Context context, Class<?> cls) {
        LogU.d(TAG, "unbindService - ctx:" + context + ", cls:" + cls);
        BindServiceEntry entry = new BindServiceEntry(context, cls);
        ServiceBindingInfo service = mServices.remove(entry);
        LogU.d(TAG, "unbindService: " + service);
        if(service != null) {
            service.unbind(context);
            mServices.remove(entry);      
        } else {
            LogU.w(TAG, "unbindService - service not found already bound: " + cls + ", ctx: " + context);
        }   
    }
    
    /**
     * Clears the queues of every connected service; bindings not yet connected are skipped.
     */
    public synchronized void clearAllPendingTasks() {
        for(ServiceBindingInfo service : mServices.values()) {
            if(service.taskService != null) {
                service.taskService.clearAllPendingTasks();
            }            
        }
    }
    
    /**
     * Null both when the pair was never bound and when it is bound but not yet connected.
     */
    public synchronized TaskService getBindService(Context context, Class<?> cls) {        
        BindServiceEntry entry = new BindServiceEntry(context, cls);
        ServiceBindingInfo service = mServices.get(entry);
        if(service != null) {
            return service.taskService;
        }
        
        LogU.w(TAG, "getBindService is null - ctx:" + context + ", cls: " + cls);
        return null;
    }
    
    /**
     * Before the connection, the listener waits in pendingListeners and is added on connect; for
     * an unknown pair it is only logged and dropped.
     */
    public synchronized void addServiceListener(Context context, Class<?> cls, TaskStateListener l, Handler handler) {
        LogU.d(TAG, "addServiceListener - ctx:" + context + ", cls:" + cls + ", l: " + l);
        
        BindServiceEntry entry = new BindServiceEntry(context, cls);

        ServiceBindingInfo service = mServices.get(entry);
        
        if(service != null) {
            if(service.taskService != null) {
                service.taskService.addListener(l, handler);
            } else {
                service.pendingListeners.put(l, handler);
            }
        } else {
            LogU.e(TAG, "service isn't registered - cls:" + cls + ", ctx:" + context);
        }
    }    
    
    /**
     * Mirrors addServiceListener, removing the listener from the live service or from the pending
     * map.
     */
    public synchronized void removeServiceListener(Context context, Class<?> cls, TaskStateListener l){
        LogU.d(TAG, "removeServiceListener - ctx:" + context + ", cls:" + cls + ", l: " + l);
        
        BindServiceEntry entry = new BindServiceEntry(context, cls);
        
        ServiceBindingInfo service = mServices.get(entry);
        
        if(service != null) {
            if(service.taskService != null) {
                service.taskService.removeListener(l);
            } else {
                service.pendingListeners.remove(l);
            }
        } else {
            LogU.e(TAG, "service isn't registered - cls:" + cls + ", ctx:" + context);
        }                
    }
    
    /**
     * Returns the service of the first binding for this class in HashMap iteration order, which
     * has no set order; it may be null for a binding still connecting.
     */
    public synchronized TaskService getFirstBoundService(Class<?> cls) {
        for(ServiceBindingInfo service : mServices.values()) {
            if(cls.equals(service.serviceClass)) {
                return service.taskService;
            }
        }
        return null;
    }
    
    /**
     * A cast of getBindService, so it is null unless this Context bound DrmService and is
     * connected.
     */
    public DrmService getDrmService(Context context) {
        return (DrmService) getBindService(context, DrmService.class);
    }  
    
    public MainTaskService getTaskService(Context context) {
        return (MainTaskService) getBindService(context, MainTaskService.class);
    }    
}
