// Stand-in for GlideWebpDecoder's WebpFrameLoader (not the real library): steps through the frames
// of a GifDecoder and keeps the current frame, transformed by an optional bitmap transformation.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Produces the frames of an animated image, one at a time, from its decoder.
 */
public class WebpFrameLoader {
    private final GifDecoder gifDecoder;
    private Bitmap currentFrame;
    private Transformation<Bitmap> frameTransformation;
    private Context context;
    private int width;
    private int height;

    public WebpFrameLoader(GifDecoder gifDecoder) {
        this.gifDecoder = gifDecoder;
    }

    int getFrameCount() {
        return gifDecoder.getFrameCount();
    }

    int getCurrentIndex() {
        return gifDecoder.getCurrentFrameIndex();
    }

    /** Loops the image declares (0: forever). */
    int getLoopCount() {
        return gifDecoder.getTotalIterationCount();
    }

    int getNextDelay() {
        return gifDecoder.getNextDelay();
    }

    int getWidth() {
        return gifDecoder.getWidth();
    }

    int getHeight() {
        return gifDecoder.getHeight();
    }

    Bitmap getCurrentFrame() {
        if (currentFrame == null) {
            advance();
        }
        return currentFrame;
    }

    /** Moves to the next frame. */
    void advance() {
        // Frames are decoded and transformed synchronously, on the caller's thread. The library's
        // loader instead fetches each next frame in the background through a Glide request and
        // reports it to frame callbacks.
        gifDecoder.advance();
        Bitmap frame = gifDecoder.getNextFrame();
        if (frame != null && frameTransformation != null) {
            Resource<Bitmap> source = BitmapResource.obtain(frame, Glide.get(context).getBitmapPool());
            if (source != null) {
                frame = frameTransformation.transform(context, source, width, height).get();
            }
        }
        currentFrame = frame;
    }

    void setFrameTransformation(Context context, Transformation<Bitmap> transformation, int width, int height) {
        this.context = context.getApplicationContext();
        this.frameTransformation = transformation;
        this.width = width;
        this.height = height;
        currentFrame = null;
    }
}
