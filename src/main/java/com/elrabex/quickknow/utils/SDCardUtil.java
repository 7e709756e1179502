/*
 * Static helpers that check whether external storage is mounted, return its root path, and copy an
 * InputStream byte by byte into an app-private file or a file at a given path. The write methods
 * report success as a boolean rather than throwing. They close both streams on success, and on an
 * exception during copying they close both through closeQuietly.
 */
package com.elrabex.quickknow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外置读写工具类
 */
public class SDCardUtil {

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return true 已挂载 false 未挂载
	 */
	public static boolean isSdcard() {
		// Only the fully mounted state counts; storage mounted read-only reports a different state
		// and yields false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SD卡根目录路径
	 * 
	 * @return SD卡根目录路径
	 */
	public static String getSDcardPath() {
		File fileDir = Environment.getExternalStorageDirectory();
		return fileDir.getPath();
	}

	/**
	 * 往内置存储写入文件
	 * 
	 * @param activity
	 *            上下文
	 * @param dataInputStream
	 *            输入流
	 * @param filename
	 *            文件名
	 * @return true 写入成功 false 写入失败
	 */
	public static boolean writeDataIntoInternalCard(Activity activity,
			InputStream dataInputStream, String filename) {
		OutputStream outputStream = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name in the app's private files
			// directory instead of appending to it.
			outputStream = activity.openFileOutput(filename,
					Context.MODE_PRIVATE);
			while (true) {
				// read() gives one byte as 0 to 255, or -1 at end of stream; an empty stream
				// produces an empty file and true.
				int data = dataInputStream.read();
				if (data == -1)
					break;
				outputStream.write(data);
			}
			outputStream.close();
			dataInputStream.close();
			return true;
		} catch (Exception e) {
			// outputStream may still be null here if openFileOutput itself failed.
			closeQuietly(outputStream, dataInputStream);
		}
		return false;
	}

	/**
	 * 往SD卡写入一个文件 [如果这个文件存在，就删除后再创建]
	 * 
	 * @param filepath
	 *            sd卡文件路径
	 * @param dataInputStream
	 *            输入流
	 * @return true 写入成功 false 写入失败
	 */
	public static boolean writeDataIntoSDCard(String filepath,
			InputStream dataInputStream) {
		OutputStream outputStream;
		try {
			File file = new File(filepath);
			if (!file.getParentFile().exists()) {
				file.mkdirs();
			}
			/* 如果存在就先删 */
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			outputStream = new FileOutputStream(file);
		} catch (Exception e) {
			return false;
		}
		// The copy sits in its own try, so a failure while preparing the file returns false at
		// once, while a failure while copying still closes both streams.
		try {
			while (true) {
				int data = dataInputStream.read();
				if (data == -1)
					break;
				outputStream.write(data);
			}
			outputStream.close();
			dataInputStream.close();
			return true;
		} catch (Exception e) {
			closeQuietly(outputStream, dataInputStream);
		}
		return false;
	}

	/**
	 * Any exception from closing is swallowed.
	 */
	private static void closeQuietly(OutputStream outputStream, InputStream dataInputStream) {
		try {
			if (outputStream != null)
				outputStream.close();
			dataInputStream.close();
		} catch (Exception e) {
		}
	}

}
