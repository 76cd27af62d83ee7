/*
 * Pairs one frame's scaled bitmap with its display time; GifDecoderWorkerTask creates these pairs
 * and GifView plays them.
 */
package com.syrazo.animated;

import android.graphics.Bitmap;

/**
 * One decoded frame of a GIF: its image and how long it shows, in milliseconds.
 */
public class GifFrame {
	public final Bitmap image;
	public final int delay;

	public GifFrame(Bitmap image, int delay) {
		this.image = image;
		this.delay = delay;
	}
}
