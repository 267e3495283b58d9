/*
 * Caches Typefaces by asset path in a map shared across threads, so a font file is read from
 * assets only until one load succeeds. getTypeface only prefixes the fonts directory before
 * calling loadFont. A failed load is logged and not cached, so the next call tries the asset
 * again.
 */
package com.tencent.wegame.font;

import android.content.Context;
import android.graphics.Typeface;

import infra.platform.foundation.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads font files from the app's assets and keeps each one loaded. Fonts live in
 * {@code assets/fonts/}.
 */
public final class FontUtils {
    private static final String TAG = "FontUtils";
    private static final String FONT_DIR = "fonts/";
    private static final Map<String, Typeface> fonts = new ConcurrentHashMap<>();

    private FontUtils() {
    }

    /**
     * Loads the font at the given asset path (e.g. "fonts/DIN_Regular.ttf").
     *
     * @return the font, or null when the asset is missing or unreadable
     */
    public static Typeface loadFont(Context context, String assetPath) {
        // A cache hit skips asset access entirely. Two threads missing at once may each create the
        // font, and the later put replaces the earlier one.
        Typeface typeface = fonts.get(assetPath);
        if (typeface != null) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fonts.put(assetPath, typeface);
            return typeface;
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "font not loaded: " + assetPath + " (" + e.getMessage() + ")");
            return null;
        }
    }

    /**
     * The font with the given file name in assets/fonts/, or null (the default font) when the app
     * does not ship it.
     */
    public static Typeface getTypeface(Context context, String fontFileName) {
        return loadFont(context, FONT_DIR + fontFileName);
    }
}
