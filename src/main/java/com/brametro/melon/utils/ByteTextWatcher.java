/*
 * Caps an editable's length by its encoded byte count, not its character count. After each change
 * it encodes the text in the configured charset, with euc-kr as the default. If the text is over
 * mMaxByte, it deletes characters from the end down to the longest prefix that fits.
 */
package com.brametro.melon.utils;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.UnsupportedEncodingException;

public class ByteTextWatcher implements TextWatcher {

	private final String TAG = ByteTextWatcher.class.getSimpleName();
	private int mMaxByte = 0; //Max length in bytes.
	private String mCharSet = "euc-kr";

	public ByteTextWatcher(int maxByte, String charSet) {
		mMaxByte = maxByte;
		mCharSet = charSet;
	}

	@Override
	public void afterTextChanged(Editable s) {

		String inputString = s.toString();
		try {
			byte[] bytes = null;

			// A limit of 0 or less disables trimming.
			if (mMaxByte >= 1) {
				int maxLength = s.length();

				if (mCharSet == null) {
					mCharSet = "euc-kr"; // Default 
				}
				
				bytes = inputString.getBytes(mCharSet);

				//Set maxlength when inputString's size is over mMaxByte
				if (bytes.length > mMaxByte) {
					maxLength = inputString.length();
					String subStr = null;

					// Walks back from the full length to the longest prefix that fits. With max 4
					// in euc-kr, "가나다" takes 6 bytes, "가나" takes 4 and fits, so i is 2.
					for (int i = maxLength; i >= 0; i--) {
						subStr = inputString.substring(0, i);

						bytes = subStr.getBytes(mCharSet);
						if (bytes.length <= mMaxByte) {
							maxLength = i;
							break;
						}

					}
					
					// This edit fires afterTextChanged again, but the shortened text now fits, so
					// no further trimming happens. An unsupported charset throws before this point
					// and leaves the text untouched.
					s.delete(maxLength, s.length()); //Change to real string(for display)
				}
			}
		}
		catch (UnsupportedEncodingException e)
		{
			LogU.e(TAG, e.toString());
		}
		catch (Exception e)
		{
			LogU.e(TAG, e.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
