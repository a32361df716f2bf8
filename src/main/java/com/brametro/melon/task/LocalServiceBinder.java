/*
 * Binder that gives in-process clients direct access to a service object.
 */
package com.brametro.melon.task;

import android.os.Binder;

public abstract class LocalServiceBinder<T> extends Binder {
    public abstract T getService();
}
