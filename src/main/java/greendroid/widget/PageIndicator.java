/*
 * Draws a row of dots, one per page: the active dot is opaque white and the rest are
 * half-transparent white.
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page, the active one drawn solid.
 */
public class PageIndicator extends View {
	private int mDotCount = 0;
	private int mActiveDot = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		// Centres are three radii apart, which leaves a gap of one radius between dots.
		mSpacing = mRadius * 3;
	}

	public void setDotCount(int count) {
		mDotCount = Math.max(0, count);
		requestLayout();
		invalidate();
	}

	public void setActiveDot(int index) {
		// Not range-checked: an index outside 0..count-1 leaves every dot dim.
		mActiveDot = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Three dots of radius 4 at density 1 give 3*8 + 2*(12-8) = 32 px plus padding; the height
		// is two dot diameters.
		int width = (int) (mDotCount * 2 * mRadius + Math.max(0, mDotCount - 1) * (mSpacing - 2 * mRadius))
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDotCount == 0) return;
		float total = (mDotCount - 1) * mSpacing;
		// Places the first centre so the run of centres is centred in the full width; padding is
		// not taken into account.
		float x = (getWidth() - total) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mDotCount; i++) {
			mPaint.setColor(i == mActiveDot ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x + i * mSpacing, y, mRadius, mPaint);
		}
	}
}
