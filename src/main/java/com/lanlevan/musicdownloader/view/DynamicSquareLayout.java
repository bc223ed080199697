/*
 * A RelativeLayout that measures as a square whose side is the width it is offered.
 */
package com.lanlevan.musicdownloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DynamicSquareLayout extends RelativeLayout {
    public DynamicSquareLayout(Context context) {
        super(context);
    }

    public DynamicSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the width spec passed for both dimensions, then the final
        // size is set to width by width. For example, a width of 360 gives 360 by 360 whatever the
        // height spec says.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
