/*
 * Frame layout for an ad slot that forces its own exact size in onMeasure and ignores the height
 * the parent offers.
 */
package com.garrirex.dataonline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 廣告版位
 */
public class BannerLayout extends FrameLayout {
    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = this.getResources().getDisplayMetrics().density;
        // Orientation is judged from the screen's pixel size, not from this view's size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;

        // 直向時高度依寬度比例計算，橫向時固定為 320x50 dp
        if (this.getContext().getResources().getDisplayMetrics().widthPixels < this.getContext().getResources().getDisplayMetrics().heightPixels) {
            // 0.15625 is 50/320, so a 1080-pixel width gives a height of 168 pixels (168.75,
            // truncated).
            height = (int) (width * 0.15625);
        } else {
            // At density 3.0 this gives 960x150 pixels, whatever width the parent offered.
            width = (int) (320 * density);
            height = (int) (50 * density);
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
