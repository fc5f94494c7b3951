package com.mivorio.dev649829.app717475;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Every Glide load prefers full 32-bit ARGB_8888 decoding.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
