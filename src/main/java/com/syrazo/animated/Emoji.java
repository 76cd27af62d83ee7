package com.syrazo.animated;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Emoji {
	private String title;
	private String fileName;
	private String assetSubFolder;

	public Emoji(String title, String assetSubFolder, String fileName) {
		this.title = title;
		this.fileName = fileName;
		this.assetSubFolder = assetSubFolder;
	}

	/**
	 * @return title of emoji
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return emoji file name inside assets
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return emoji asset subfolder name
	 */
	public String getAssetSubFolder() {
		return assetSubFolder;
	}


	/**
	 * Creates emoji image
	 * 
	 * @param context
	 * @param reqWidth
	 *            width of the image, if scaling is required
	 * @param reqHeight
	 * @return resized image
	 */
	public Bitmap getImagebitmap(Context context, int reqWidth, int reqHeight) throws IOException {
		AssetManager assetManager = context.getAssets();
		assetManager.open(assetSubFolder + "/" + fileName).close();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = dm.densityDpi;
		options.inScreenDensity =  dm.densityDpi;
		options.inTargetDensity = dm.densityDpi;
		// Sample size is a power of two, so the decode shrinks by 1, 2, 4 and so on.
		// createScaledBitmap then sets the exact size.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// now try to really decode the stream using this sample size
		options.inJustDecodeBounds = false;
		InputStream istr = assetManager.open(assetSubFolder + "/" + fileName);
		Log.d(Config.DEBUG_TAG, "scaling image to "+reqWidth+" X "+reqHeight);
		// Scaling does not keep the aspect ratio; the result is always reqWidth by reqHeight.
		Bitmap image = Bitmap.createScaledBitmap(
							BitmapFactory.decodeStream(istr, null, options),
							reqWidth, reqHeight, false);
		istr.close();
		return image;
	}


	/**
	 * reqWidth and reqHeight must be nonzero, or the comparison divides by zero. The side with the
	 * larger integer ratio to its request decides. Example: 512x512 with 96 requested gives half
	 * 256; 256>96 gives 2, 128>96 gives 4, and 64 stops it, so the result is 4.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		int dimension;
		int reqDimension;
		if (width/reqWidth > height/reqHeight) {
			dimension = width;
			reqDimension = reqWidth;
		} else {
			dimension = height;
			reqDimension = reqHeight;
		}

		if (dimension > reqDimension) {

			final int halfDimension = dimension / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps the compared side larger than the requested size.
			while ((halfDimension / inSampleSize) > reqDimension) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	
	
	
	/**
	 * Copies the asset byte for byte to dest. Any exception is printed and false is returned. Both
	 * streams are closed either way, and close errors are ignored.
	 */
	public boolean copyFileFromAssets(Context context, String dest) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(getAssetSubFolder() + "/" + getFileName());
			out = new FileOutputStream(new File(dest));
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer, 0, 1024)) != -1) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
		return false;
	}

}
