package com.pelretia.utilis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file down to about the wanted size, so a camera photo does not have to be
 * held in memory at full resolution.
 */
public class ScalingUtilities {

	/** FIT keeps the whole picture inside the size, CROP fills the size and cuts the overflow. */
	public enum ScalingLogic {
		CROP, FIT
	}

	/**
	 * Returns the picture at path scaled for dstWidth x dstHeight, or null when the file cannot
	 * be decoded.
	 */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= dstWidth && options.outHeight / (sample * 2) >= dstHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap unscaled = BitmapFactory.decodeFile(path, options);
		if (unscaled == null) {
			return null;
		}
		int srcWidth = unscaled.getWidth();
		int srcHeight = unscaled.getHeight();
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		Bitmap scaled;
		if (scalingLogic == ScalingLogic.FIT) {
			int width = dstWidth, height = dstHeight;
			if (srcAspect > dstAspect) {
				height = Math.max(1, Math.round(dstWidth / srcAspect));
			} else {
				width = Math.max(1, Math.round(dstHeight * srcAspect));
			}
			scaled = Bitmap.createScaledBitmap(unscaled, width, height, true);
		} else {
			int cropWidth = srcWidth, cropHeight = srcHeight;
			if (srcAspect > dstAspect) {
				cropWidth = Math.max(1, Math.round(srcHeight * dstAspect));
			} else {
				cropHeight = Math.max(1, Math.round(srcWidth / dstAspect));
			}
			Bitmap cropped = Bitmap.createBitmap(unscaled, (srcWidth - cropWidth) / 2,
					(srcHeight - cropHeight) / 2, cropWidth, cropHeight);
			scaled = Bitmap.createScaledBitmap(cropped, dstWidth, dstHeight, true);
			if (cropped != unscaled && cropped != scaled) {
				cropped.recycle();
			}
		}
		if (scaled != unscaled) {
			unscaled.recycle();
		}
		return scaled;
	}
}
