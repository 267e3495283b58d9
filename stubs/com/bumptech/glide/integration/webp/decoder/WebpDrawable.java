// Stand-in for GlideWebpDecoder's WebpDrawable (not the real library): an animated drawable that
// draws the frames of a WebpFrameLoader in turn and stops after the set number of loops.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.load.Transformation;

/**
 * An animated WebP image. {@link #setLoopCount(int)} limits how often the animation runs.
 */
public class WebpDrawable extends Drawable implements Animatable {
    public static final int LOOP_FOREVER = -1;
    public static final int LOOP_INTRINSIC = 0;

    private final WebpState state;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Runnable nextFrame = this::showNextFrame;
    private boolean running;
    private int loopCount;
    private int maxLoopCount = LOOP_FOREVER;

    public WebpDrawable(WebpFrameLoader frameLoader) {
        this(new WebpState(frameLoader));
    }

    WebpDrawable(WebpState state) {
        this.state = state;
    }

    public int getFrameCount() {
        return state.frameLoader.getFrameCount();
    }

    /**
     * How many times the animation runs: a positive count, {@link #LOOP_FOREVER}, or
     * {@link #LOOP_INTRINSIC} for the count stored in the image.
     */
    public void setLoopCount(int loopCount) {
        if (loopCount <= 0 && loopCount != LOOP_FOREVER && loopCount != LOOP_INTRINSIC) {
            throw new IllegalArgumentException("Loop count must be greater than 0, or equal to LOOP_FOREVER, or equal to LOOP_INTRINSIC");
        }
        if (loopCount == LOOP_INTRINSIC) {
            int intrinsic = state.frameLoader.getLoopCount();
            maxLoopCount = intrinsic == 0 ? LOOP_FOREVER : intrinsic;
        } else {
            maxLoopCount = loopCount;
        }
    }

    void setFrameTransformation(Context context, Transformation<Bitmap> transformation, int width, int height) {
        state.frameLoader.setFrameTransformation(context, transformation, width, height);
    }

    @Override
    public void start() {
        if (running || getFrameCount() <= 1) {
            return;
        }
        running = true;
        loopCount = 0;
        scheduleNext();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void scheduleNext() {
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(0, state.frameLoader.getNextDelay()));
    }

    private void showNextFrame() {
        if (!running) {
            return;
        }
        state.frameLoader.advance();
        if (state.frameLoader.getCurrentIndex() == getFrameCount() - 1) {
            loopCount++;
        }
        invalidateSelf();
        if (maxLoopCount != LOOP_FOREVER && loopCount >= maxLoopCount) {
            // Reaching the loop count only clears running here. The library class also implements
            // Animatable2Compat and notifies registered callbacks when the animation ends, while
            // this stub has no such callbacks.
            running = false;
        } else {
            scheduleNext();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap frame = state.frameLoader.getCurrentFrame();
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return state.frameLoader.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return state.frameLoader.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    static final class WebpState extends ConstantState {
        final WebpFrameLoader frameLoader;

        WebpState(WebpFrameLoader frameLoader) {
            this.frameLoader = frameLoader;
        }

        @Override
        public Drawable newDrawable() {
            return new WebpDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
