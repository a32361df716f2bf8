/*
 * TextView using the same asset font as MelonButton, loaded once into its own static field on
 * first construction outside edit mode.
 */
package com.brametro.melon.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MelonTextView extends TextView {

    static Typeface tf = null;

    public MelonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
            if (tf == null) {
                tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/RixGodicB.ttf");
            }

            if (tf != null) {
                setTypeface(tf);
                // The cursor is switched on only together with the custom font, so edit-mode
                // previews keep the default.
                setCursorVisible(true);
            }
        }
    }

}
