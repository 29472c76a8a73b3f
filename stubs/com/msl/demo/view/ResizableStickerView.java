// Stand-in for the sticker library's resizable sticker view, which no registry serves: a bitmap
// over the view's whole size that the finger moves, resizes (bottom-right handle) and deletes
// (top-left handle), with a colour filter for contrast, brightness and saturation.
package com.msl.demo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ResizableStickerView extends View {
    private static final int MOVE = 0, RESIZE = 1, DELETE = 2;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(), deletePaint = new Paint(), resizePaint = new Paint();
    private final int handleSize;
    private Bitmap sticker;
    private boolean borderVisible;
    private TouchEventListener listener;
    private int mode;
    private float lastX, lastY;

    public ResizableStickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleSize = Math.round(24 * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.CYAN);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    /** Places the view at the info's position, size and rotation in its parent. */
    public void setComponentInfo(ComponentInfo info) {
        setLayoutParams(new ViewGroup.LayoutParams(info.getWIDTH(), info.getHEIGHT()));
        setX(info.getPOS_X());
        setY(info.getPOS_Y());
        setRotation(info.getROTATION());
    }

    public void setStickerBitmap(Bitmap bitmap) {
        sticker = bitmap;
        invalidate();
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    /** 25, 10 and 25 leave the bitmap as it is; contrast and saturation scale by value / 25. */
    public void applyFilters(int contrast, int brightness, int saturation) {
        float scale = contrast / 25f, offset = (brightness - 10) * 12.8f + 128 * (1 - scale);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation / 25f);
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        bitmapPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        if (sticker != null) {
            canvas.drawBitmap(sticker, null, new Rect(0, 0, width, height), bitmapPaint);
        }
        if (borderVisible) {
            canvas.drawRect(1, 1, width - 1, height - 1, borderPaint);
            canvas.drawRect(0, 0, handleSize, handleSize, deletePaint);
            canvas.drawRect(width - handleSize, height - handleSize, width, height, resizePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handles work only while they show.
                mode = MOVE;
                if (borderVisible && event.getX() < handleSize && event.getY() < handleSize) {
                    mode = DELETE;
                } else if (borderVisible && event.getX() > getWidth() - handleSize
                        && event.getY() > getHeight() - handleSize) {
                    mode = RESIZE;
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (mode == MOVE) {
                    setX(getX() + dx);
                    setY(getY() + dy);
                } else if (mode == RESIZE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = Math.max(2 * handleSize, Math.round(params.width + dx));
                    params.height = Math.max(2 * handleSize, Math.round(params.height + dy));
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onDelete();
                    }
                } else if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface TouchEventListener {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onEdit(View v, Uri imagePath);

        void onDelete();
    }
}
