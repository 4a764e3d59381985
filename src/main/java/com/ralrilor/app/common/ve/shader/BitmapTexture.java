/*
 * Uploads a bitmap supplied by a subclass into a GL 2D texture through a Controller. createBitmap
 * is called lazily, on the first size query or at upload, and recycleBitmap receives the bitmap
 * right after upload. Space beyond the bitmap is filled with blank strips from a static pool
 * shared by all instances, and an optional one-pixel border surrounds the content. restoreContent
 * simply reruns upload.
 */
package com.ralrilor.app.common.ve.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.errors.Assert;

import java.util.HashMap;

public abstract class BitmapTexture extends BaseTexture {
	/**
	 * When false on a ready texture, upload re-sends the pixels into the existing texture instead
	 * of allocating it again.
	 */
	private boolean contentValid = true;
	private boolean opaque = true;
	private boolean throttled = false;
	private static int uploadCount;
	private int borderSize;
	private static class BlankKey implements Cloneable {
		public Bitmap.Config config;
		public boolean vertical;
		public int size;

		@Override
		public BlankKey clone() {
			try {
				return (BlankKey) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof BlankKey)) {
				return false;
			}
			BlankKey k = (BlankKey) o;
			return vertical == k.vertical
					&& config == k.config
					&& size == k.size;
		}

		@Override
		public int hashCode() {
			// Negating the hash for non-vertical keys separates the two orientations of the same
			// size and config.
			int result = config.hashCode() ^ size;
			return vertical ? result : -result;
		}
	}

	private static HashMap<BlankKey, Bitmap> sBlankBitmapPool =
			new HashMap<BlankKey, Bitmap>();
	/**
	 * One reusable key, mutated on each lookup to avoid allocation; it must be cloned before
	 * storage, or later mutation would corrupt the map's keys.
	 */
	private static BlankKey sBlankKey = new BlankKey();

	protected Bitmap bitmap;

	/**
	 * A border adds one pixel on every side, so a 100x50 bitmap needs a 102x52 texture.
	 */
	protected BitmapTexture(boolean hasBorder) {
		super(null, 0, 0);
		if (hasBorder) {
			setPadded(true);
			borderSize = 1;
		}
	}

	protected abstract Bitmap createBitmap();

	protected abstract void recycleBitmap(Bitmap bitmap);

	private void releaseBitmap() {
		if( bitmap!=null ) {
			recycleBitmap(bitmap);
			bitmap = null;
		}
	}

	/**
	 * Creates the bitmap only once; the padded size goes to setTextureSize only while height is
	 * still -1.
	 */
	private Bitmap ensureBitmap(){
		if( bitmap==null ) {
			bitmap = createBitmap();
			if (bitmap == null) return null;
			int w = bitmap.getWidth() + borderSize * 2;
			int h = bitmap.getHeight() + borderSize * 2;
			if (height == -1) {
				setTextureSize(w, h);
			}
		}
		return bitmap;
	}

	@Override
	public int getWidth() {
		if( height==-1 ){
			ensureBitmap();
		}
		return width;
	}

	@Override
	public int getHeight() {
		if( height==-1 ){
			ensureBitmap();
		}
		return height;
	}

	/**
	 * Returns a cached strip one pixel thick: isHorizontal true yields a 1-wide column of the
	 * given length, false yields a 1-tall row.
	 */
	private static Bitmap getBlankBitmap(boolean isHorizontal, Bitmap.Config config, int length) {
		BlankKey key = sBlankKey;
		key.vertical = isHorizontal;
		key.config = config;
		key.size = length;

		Bitmap bitmap = sBlankBitmapPool.get(key);
		if (bitmap == null) {
			if (isHorizontal) {
				bitmap = Bitmap.createBitmap(1, length, config);
			} else {
				bitmap = Bitmap.createBitmap(length, 1, config);
			}
			// for the 'key', we need to clone it since we will modify it later and
			// put it into the pool
			sBlankBitmapPool.put(key.clone(), bitmap);
		}
		return bitmap;
	}

	@Override
	public boolean isOpaque() {
		return opaque;
	}

	@Override
	protected boolean restoreContent(Controller c) {
		upload(c);
		return isLoaded();
	}

	@Override
	public void freeResources() {
		super.freeResources();
		if( bitmap!=null ) releaseBitmap();
	}

	public boolean isLoaded() {
		return isReady() && contentValid;
	}

	public void setOpaque(boolean isOpaque) {
		opaque = isOpaque;
	}

	public void upload(Controller controller) {
		if( !isReady() ) {
			// Throttled textures give up once the static counter shared by all instances passes
			// 100; a null controller also leaves the texture unready.
			if (throttled && ++uploadCount > 100) return;
			if( controller==null ) return;
			uploadBitmap(controller);
		} else if (!contentValid) {
			// Already allocated, so only the pixels are replaced, offset by the border, and the
			// bitmap is released again.
			Bitmap bitmap = ensureBitmap();
			int format = GLUtils.getInternalFormat(bitmap);
			int type = GLUtils.getType(bitmap);
			controller.texSubImage(this, borderSize, borderSize, bitmap, format, type);
			releaseBitmap();
			contentValid = true;
		}
	}

	private void uploadBitmap(Controller controller) {
		Bitmap bitmap = ensureBitmap();
		if( bitmap==null || bitmap.isRecycled() ){
			state = -1;
			return;
		}
		try {
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			int texWidth = getTextureWidth();
			int texHeight = getTextureHeight();

			Assert.assertTrue( bWidth <= texWidth && bHeight <= texHeight );
			token = controller.getState().getToken();

			controller.bind(this);
			// An exact fit uploads in one call; otherwise the full texture is allocated first and
			// filled region by region.
			if (bWidth == texWidth && bHeight == texHeight) {
				controller.texImage(this, bitmap);
			} else {
				int format = GLUtils.getInternalFormat(bitmap);
				int type = GLUtils.getType(bitmap);
				Bitmap.Config config = bitmap.getConfig();
				controller.allocate(this, format, type);
				controller.texSubImage(this, borderSize, borderSize, bitmap, format,
						type);
				// Example: a 128x64 texture with a 100x50 bitmap and border 1 gets content at
				// (1,1), a left column and top row at (0,0), a right column at x=101 and a bottom
				// row at y=51.
				if (borderSize > 0) {
					// Left border
					controller.texSubImage(this, 0, 0, getBlankBitmap(true, config, texHeight),
							format, type);
					// Top border
					controller.texSubImage(this, 0, 0, getBlankBitmap(false, config, texWidth),
							format, type);
				}
				if (borderSize + bWidth < texWidth) {
					// Right border
					Bitmap blank = getBlankBitmap(true, config, texHeight);
					controller.texSubImage(this, borderSize + bWidth, 0, blank,
							format, type);
				}
				if (borderSize + bHeight < texHeight) {
					// Bottom border
					Bitmap blank = getBlankBitmap(false, config, texWidth);
					controller.texSubImage(this, 0, borderSize + bHeight, blank,
							format, type);
				}
			}
		} finally {
			// Runs even if an upload call throws, so the bitmap never outlives the attempt; in
			// that case the ready state below is not set.
			releaseBitmap();
		}
		// Mark we have uploaded the content successfully.
		onUploaded(controller);
		state = 1;
		contentValid = true;
	}

	@Override
	protected int getTarget() {
		return GLES20.GL_TEXTURE_2D;
	}
}
