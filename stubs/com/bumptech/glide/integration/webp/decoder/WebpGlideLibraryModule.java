// Stand-in for GlideWebpDecoder's decoder registration (not the real library): decodes a WebP image
// with the platform's BitmapFactory into a WebpDrawable of one frame (the animation frames of a
// WebP can't be read here), and registers that decoder with Glide through the manifest.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Lets Glide load WebP images as {@link WebpDrawable}. Named in the manifest as a GlideModule.
 */
public class WebpGlideLibraryModule implements GlideModule {
    /** How long the one frame of a decoded image lasts. */
    static final int FRAME_DELAY_MS = 1000;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        StreamDecoder streamDecoder = new StreamDecoder();
        registry.prepend(InputStream.class, WebpDrawable.class, streamDecoder);
        registry.prepend(ByteBuffer.class, WebpDrawable.class, new ResourceDecoder<ByteBuffer, WebpDrawable>() {
            @Override
            public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
                return streamDecoder.handles(ByteBufferUtil.toStream(source), options);
            }

            @Override
            public Resource<WebpDrawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) {
                return streamDecoder.decode(ByteBufferUtil.toStream(source), width, height, options);
            }
        });
    }

    private static final class StreamDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
        /** A WebP file starts with "RIFF", four length bytes and "WEBP". */
        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
            byte[] header = new byte[12];
            int read = 0;
            while (read < header.length) {
                int n = source.read(header, read, header.length - read);
                if (n < 0) {
                    return false;
                }
                read += n;
            }
            return new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    && new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WEBP");
        }

        @Override
        public Resource<WebpDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
            // The requested width and height are ignored, so the image is always decoded at its
            // full size. The library's WebP decoders downsample to the requested size instead.
            final Bitmap frame = BitmapFactory.decodeStream(source);
            if (frame == null) {
                return null;
            }
            final WebpDrawable drawable = new WebpDrawable(new WebpFrameLoader(new StillFrame(frame)));
            return new DrawableResource<WebpDrawable>(drawable) {
                @NonNull
                @Override
                public Class<WebpDrawable> getResourceClass() {
                    return WebpDrawable.class;
                }

                @Override
                public int getSize() {
                    return frame.getByteCount();
                }

                @Override
                public void recycle() {
                    drawable.stop();
                }
            };
        }
    }

    /** The frame source of a still image: one frame, shown once. */
    private static final class StillFrame implements GifDecoder {
        private final Bitmap frame;
        private int index = -1;

        StillFrame(Bitmap frame) {
            this.frame = frame;
        }

        @Override public int getWidth() { return frame.getWidth(); }
        @Override public int getHeight() { return frame.getHeight(); }
        @Override public ByteBuffer getData() { return null; }
        @Override public int getStatus() { return STATUS_OK; }
        @Override public void advance() { index = 0; }
        @Override public int getDelay(int n) { return n == 0 ? FRAME_DELAY_MS : -1; }
        @Override public int getNextDelay() { return FRAME_DELAY_MS; }
        @Override public int getFrameCount() { return 1; }
        @Override public int getCurrentFrameIndex() { return index; }
        @Override public void resetFrameIndex() { index = -1; }
        @Override public int getLoopCount() { return 1; }
        @Override public int getNetscapeLoopCount() { return 1; }
        @Override public int getTotalIterationCount() { return 1; }
        @Override public int getByteSize() { return frame.getByteCount(); }
        @Override public Bitmap getNextFrame() { return frame; }
        @Override public int read(InputStream is, int contentLength) { return STATUS_OK; }
        @Override public void clear() { }
        @Override public void setData(@NonNull GifHeader header, @NonNull byte[] data) { }
        @Override public void setData(@NonNull GifHeader header, @NonNull ByteBuffer buffer) { }
        @Override public void setData(@NonNull GifHeader header, @NonNull ByteBuffer buffer, int sampleSize) { }
        @Override public int read(byte[] data) { return STATUS_OK; }
        @Override public void setDefaultBitmapConfig(@NonNull Bitmap.Config format) { }
    }
}
