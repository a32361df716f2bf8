/*
 * Holds integer codes 0 to 3 for download and streaming actions, audio and MV, plus a static
 * method that switches on such a code.
 */
package com.brametro.melon.utils;

public class MelonWebInterface {
	
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_STREAMING = 1;
	public static final int ACTION_MVDOWN = 2;
	public static final int ACTION_MVSTREAMING = 3;
	
	public static void processAction(int action) {
		
		switch(action) {
			case ACTION_DOWN:
				break;
				
			case ACTION_STREAMING:
				break;
		}
	}
}
