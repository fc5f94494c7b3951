/*
 * Process-wide statics; CaptionStore applies them only once both are positive.
 */
package com.mivorio.dev649829.app717475;

/**
 * The largest bitmap the hardware canvas draws; 0 until MaxTextureSizeLinearLayout reads it.
 */
public final class BitmapLimits {
    public static int maxWidth = 0;
    public static int maxHeight = 0;
}
