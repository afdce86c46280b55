/*
 * A RelativeLayout kept square: it measures itself with the width spec in place of the height
 * spec, so its height always follows the width the parent offers.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelationLayout extends RelativeLayout {
    public SquareRelationLayout(Context context) {
        super(context);
    }

    public SquareRelationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
