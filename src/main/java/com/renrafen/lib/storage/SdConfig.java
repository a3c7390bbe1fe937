/*
 * Reads and writes whole text files in one fixed folder on external storage, addressed by file
 * name. getStringFromFile returns a file's UTF-8 contents, or an empty string when the file is
 * missing or reading fails. writeFileToSD replaces a file's contents and gives up with a log line
 * when storage is not mounted. Both methods are static and log or print errors instead of
 * throwing.
 */
package com.renrafen.lib.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdConfig {

	private static final String TAG = SdConfig.class.getSimpleName();

	/**
	 * Built once at class load from the external storage root; the trailing slash lets file names
	 * be appended directly.
	 */
	private static final String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/amber widgets/";
	
	public static String getStringFromFile(Context context,String fileName) {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		FileInputStream in = null;
		// Assigned only after the whole file is read and decoded, so a failure midway still
		// returns "".
		String data = "";
		File file = new File(FILE_DIR + fileName);
		if (file.exists()) {
			try {
				in = new FileInputStream(file);
				// Reads 1024-byte chunks until read returns -1 at end of file.
				while (true) {
					int readLength = in.read(buf);
					if (readLength == -1)
						break;
					os.write(buf, 0, readLength);
				}
				byte[] json = os.toByteArray();
				data = new String(json, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	public static void writeFileToSD(String fileName,String json) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "SD card is not avaiable/writeable right now.");
			return;
		}

		FileOutputStream fos = null;
		try {
			File path = new File(FILE_DIR);
			File file = new File(FILE_DIR + fileName);
			if (!path.exists()) {
				Log.d(TAG, "Create the path:" + FILE_DIR);
				// mkdir creates only the last folder level.
				path.mkdir();
			}
			if (!file.exists()) {
				Log.d(TAG, "Create the file:" + fileName);
				file.createNewFile();
			}
			// Opening without append truncates the file, so each write replaces the earlier
			// contents; the bytes use the platform default charset.
			fos = new FileOutputStream(file);
			byte[] content = json.getBytes();
			fos.write(content);
		} catch (Exception e) {
			Log.e(TAG, "Error on writeFilToSD.");
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
