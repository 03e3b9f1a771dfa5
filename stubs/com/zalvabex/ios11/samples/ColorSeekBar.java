/*
 * Draws two stacked bars that share one position scale from 0 to maxPosition: a fixed eight-stop
 * gradient, and under it an alpha ramp of the current RGB. A touch chooses the nearer bar on
 * ACTION_DOWN and maps x to a clamped position. It then rebuilds color from the gradient's RGB at
 * the colour position, with alpha 255 * alpha position / maxPosition, redraws and calls the
 * listener. setColor scans every position for the smallest RGB distance and keeps the colour as
 * given.
 */
package com.zalvabex.ios11.samples;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small replacement for the outside colour seek bar widget, written from HomeDialog's calls: a
 * colour gradient bar with an alpha bar under it, each with a thumb. Positions run from 0 to the
 * max position; the colour's RGB comes from the gradient at the colour position and its alpha from
 * the alpha position.
 */
public class ColorSeekBar extends View {
    private static final int[] GRADIENT = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float thumbRadius;
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private int color = Color.BLACK;
    /** The bar being dragged: 0 the colour bar, 1 the alpha bar. */
    private int dragging;
    private OnColorChangeListener onColorChangeListener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 12 * density;
        thumbRadius = 12 * density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        invalidate();
    }

    /** Sets the colour and moves the colour thumb to the gradient's nearest RGB. */
    public void setColor(int color) {
        this.color = color;
        int best = Integer.MAX_VALUE;
        for (int p = 0; p <= maxPosition; p++) {
            int c = gradientAt(p);
            int d = Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                    + Math.abs(Color.blue(c) - Color.blue(color));
            if (d < best) {
                best = d;
                colorBarPosition = p;
            }
        }
        invalidate();
    }

    public void setAlphaBarPosition(int alphaBarPosition) {
        this.alphaBarPosition = alphaBarPosition;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public int getAlphaBarPosition() {
        return alphaBarPosition;
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    private int gradientAt(int position) {
        float f = position * (GRADIENT.length - 1) / (float) maxPosition;
        int i = Math.min((int) f, GRADIENT.length - 2);
        float t = f - i;
        int a = GRADIENT[i], b = GRADIENT[i + 1];
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float barCenterY(int bar) {
        return getPaddingTop() + thumbRadius + bar * (2 * thumbRadius + barHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.spec(MeasureSpec.getMode(widthMeasureSpec));
        int height = (int) (4 * thumbRadius + barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft(), right = left + barWidth();
        int rgb = color | 0xFF000000;
        for (int bar = 0; bar < 2; bar++) {
            float y = barCenterY(bar);
            paint.setShader(bar == 0 ? new LinearGradient(left, 0, right, 0, GRADIENT, null, Shader.TileMode.CLAMP)
                    : new LinearGradient(left, 0, right, 0, rgb & 0x00FFFFFF, rgb, Shader.TileMode.CLAMP));
            canvas.drawRect(left, y - barHeight / 2, right, y + barHeight / 2, paint);
            paint.setShader(null);
            int position = bar == 0 ? colorBarPosition : alphaBarPosition;
            float x = left + barWidth() * position / maxPosition;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, thumbRadius, paint);
            paint.setColor(bar == 0 ? rgb : color);
            canvas.drawCircle(x, y, thumbRadius * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = event.getY() < (barCenterY(0) + barCenterY(1)) / 2 ? 0 : 1;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float f = (event.getX() - barLeft()) / barWidth();
        int position = Math.round(Math.max(0f, Math.min(1f, f)) * maxPosition);
        if (dragging == 0) {
            colorBarPosition = position;
        } else {
            alphaBarPosition = position;
        }
        color = (gradientAt(colorBarPosition) & 0x00FFFFFF) | (255 * alphaBarPosition / maxPosition) << 24;
        Logger.i("colour " + colorBarPosition + ", alpha " + alphaBarPosition);
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, alphaBarPosition, color);
        }
        return true;
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
