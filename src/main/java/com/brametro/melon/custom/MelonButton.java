/*
 * Button drawn in a font read from app assets; the Typeface sits in a static field shared by every
 * instance, so the file is read once, and layout previews in edit mode skip it.
 */
package com.brametro.melon.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MelonButton extends Button {

    static Typeface tf = null;

    public MelonButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
            if (tf == null) {
                tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/RixGodicB.ttf");
            }

            if (tf != null) {
                setTypeface(tf);
            }
        }
    }
}
