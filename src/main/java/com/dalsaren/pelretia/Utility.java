package com.dalsaren.pelretia;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Helpers of the screens: the calendar's start dates, a debug dump of a service answer and the
 * text form of a picture for the upload.
 */
public class Utility {

	/** Dates ("yyyy-MM-dd") that CalendarView's updater lists as its items. */
	public static ArrayList<String> startDates = new ArrayList<String>();

	/**
	 * Writes data to "name.txt" in the external storage folder, replacing an earlier copy. A
	 * failure is only logged: the dump is for debugging and must not stop the caller.
	 */
	public static void writeStringAsFile(String data, String name) {
		try {
			FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), name + ".txt"));
			writer.write(data);
			writer.close();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Returns the picture as JPEG bytes in Base64, on one line. */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
	}
}
