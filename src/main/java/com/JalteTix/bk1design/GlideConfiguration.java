package com.JalteTix.bk1design;

import android.support.annotation.NonNull;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Glide setup for this app.
 */
public class GlideConfiguration implements a {
	@Override
	public final void a(@NonNull final f_2 builder) {
		// Requests ARGB_8888 decoding, keeping full alpha and colour depth.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
