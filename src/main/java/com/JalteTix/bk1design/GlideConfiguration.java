/*
 * Asks Glide to prefer full 32-bit ARGB_8888 decoding for every image load and registers no extra
 * components.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	@Override
	public final void applyOptions(final Context context, @NonNull final GlideBuilder builder) {
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(final Context context, final Glide glide) {
	}
}
