/*
 * Sets DecodeFormat.PREFER_ARGB_8888 on field g of the Glide builder passed to a, so decoding
 * prefers full-colour bitmaps.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
    @Override
    public final void a(f_2 builder)
    {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
