/*
 * Lazy-loading image view that acts as a focusable, clickable button and paints a solid color over
 * itself while pressed, or while focused and not pressed. The colors come from the
 * MelonImageButton styleable attributes, fall back to color resources, and can be changed later
 * through the setters.
 */
package com.brametro.melon.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.brametro.melon.core.R;

public class MelonImageButton extends LazyBindImageView {
    private int mFocusOverlayColor;
    private int mPressOverlayColor;

    public MelonImageButton(Context context) {
        // Every constructor chains to the three-argument one, so the overlay colors and the focus
        // and click flags are always set up.
        this(context, null);
    }

    public MelonImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelonImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();
        final int defaultHoverColor = res.getColor(R.color.MelonImageButton_hoverColor_default);
        final int defaultPressColor = res.getColor(R.color.MelonImageButton_pressColor_default);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MelonImageButton,
                defStyle, 0);
        mFocusOverlayColor = typedArray.getColor(R.styleable.MelonImageButton_hoverColor,
                defaultHoverColor);
        mPressOverlayColor = typedArray.getColor(R.styleable.MelonImageButton_pressColor,
                defaultPressColor);
        typedArray.recycle();

        setFocusable(true);
        setClickable(true);
    }

    public void setFocusOverlayColor(int color) {
        mFocusOverlayColor = color;
    }

    public void setPressOverlayColor(int color) {
        mPressOverlayColor = color;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A press or focus change must trigger a redraw, because the overlay depends on that state
        // and is painted in draw instead of by a drawable.
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay covers everything super.draw painted; the press color wins when the view is
        // both pressed and focused.
        super.draw(canvas);
        if (isPressed()) {
            canvas.drawColor(mPressOverlayColor);
        } else if (isFocused()) {
            canvas.drawColor(mFocusOverlayColor);
        }
    }
}
