/*
 * Sets DecodeFormat.PREFER_ARGB_8888 on the Glide builder passed to applyOptions, so decoding
 * prefers full-colour bitmaps.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
