package com.brametro.melon.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageButton;

/**
 * Static helpers for converting between dp and pixels using the display density of the given
 * context.
 */
public class ScreenUtils {

	/**
	 * dp 단위를 픽셀 단위로 변환
	 * 
	 * @param dp
	 *            dp 단위로 된 값
	 * @param context
	 *            해당 context
	 * @return 변환된 픽셀 값을 반환, 실패 시 입력값을 그대로 반환
	 */
	@Deprecated	
	public static int convertPixel(float dp, Context context) {
		// Results are truncated by the int cast, not rounded. For example, 10.5dp at density 1.5
		// gives 15.75, which becomes 15.
		int pixel = 0;

		try {
			float density = context.getResources().getDisplayMetrics().density;
			pixel = (int) (dp * density);
		} catch (Exception e) {

			LogU.e("AppUtils", e.toString());
			e.printStackTrace();

			// Any failure, such as a null context, falls back to the dp value itself, truncated.
			pixel = (int) dp;
		}

		return pixel;
	}
	
	/**
	 * dp 를 픽셀로
	 * @param context
	 * @param dp
	 */
	public static int dipToPixel(Context context, float dp){
		float px = context.getResources().getDisplayMetrics().density * dp;
		return (int)px;
	}
	
	/**
	 * pixel 값을 dp 변환
	 * @param context
	 * @param px
	 */
	public static int pixelToDip(Context context, int px){
		// Truncates toward zero. For example, 15px at density 2 gives 7.5, which becomes 7.
		float dp = px / context.getResources().getDisplayMetrics().density;
		return (int)dp;
	}
	
	/**
	 * ImageButton에 가로 이동 ImageMatrix set
	 * 
	 * @param widget
	 * @param x
	 * @param y
	 */
	public static void setImageMatrixPostTranslate(View widget, int x, int y) {
		Matrix m = new Matrix();
		m.postTranslate(x, 0);
		// Views that are not an ImageButton are left unchanged.
		if (widget instanceof ImageButton) {
			((ImageButton) widget).setImageMatrix(m);
		}
	}
}
