/*
 * Callback interface reporting that an asynchronous removal finished, with a code and data.
 */
package com.brametro.melon.utils;

public interface AsyncRemoveListener {

	public void RemoveComplete(int what, Object param);
}
