/*
 * Draws a red-point bitmap badge in the top-right corner of the image whenever the number set
 * through setNumber is above zero; the number itself is not drawn.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calvalio.weik.mobile.R;

public class ImageViewWithNumber extends ImageView {

    private int mNumber = 0;

    public ImageViewWithNumber(Context context) {
        super(context);
    }

    public ImageViewWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithNumber(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or negative numbers draw only the image.
        if (mNumber > 0) {
            Paint p = new Paint();
            Bitmap b = BitmapFactory.decodeResource(getResources(),
                    R.drawable.red_point);

            int width = this.getWidth();

            // badge is a quarter of the view width, at least 6 px
            width /= 4;
            width = width < 6 ? 6 : width;
            p.setColor(Color.RED);
            Rect src = new Rect(0, 0, b.getWidth() - 1, b.getHeight() - 1);
            // For a 100 px wide view the badge is 25 px, so dest starts at left 74, top 1, and the
            // next two lines make right 99, bottom 26. A 20 px view gives 5, raised to 6, so left
            // 13 and right 19.
            Rect dest = new Rect(this.getWidth() - width - 1, 1, width, width);
            dest.right = dest.left + width;
            dest.bottom = dest.top + width;
            canvas.drawBitmap(b, src, dest, p);

        }

    }

    public void setNumber(int num) {
        mNumber = num;
    }
}
