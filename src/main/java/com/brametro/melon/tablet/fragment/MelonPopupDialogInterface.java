/*
 * Callback contract for the two buttons of a MelonPopupDialogFragment.
 */
package com.brametro.melon.tablet.fragment;

public interface MelonPopupDialogInterface {
	public void onClickMelonDialogBt1(MelonPopupDialogFragment dialog);
	public void onClickMelonDialogBt2(MelonPopupDialogFragment dialog);	
}
