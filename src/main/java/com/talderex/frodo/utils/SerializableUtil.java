/*
 * Writes one object to a file with Java serialization and reads it back, turning every failure
 * into a false or null return plus a printed stack trace. Each call opens its own file streams and
 * closes them in a finally block, so no state is kept between calls.
 */
package com.talderex.frodo.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtil {
	private static final String TAG = "SerializableUtil";

	/**
	 * Returns true only when writeObject completed. A null object, an empty path, an unwritable
	 * file or a non-Serializable object gives false.
	 */
	public static boolean saveObject(Object object, String filePath) {

		if (object == null || TextUtils.isEmpty(filePath)) {
			return false;
		}
		boolean bResult = false;

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File(filePath);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (Exception closeException) {
				closeException.printStackTrace();
			}

		}

		return bResult;
	}

	/**
	 * Null for an empty path or any read or deserialization error; callers cast the result.
	 */
	public static Object loadObject(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			Object obj = null;
			FileInputStream fis = null;
			ObjectInputStream ois = null;

			try {
				File file = new File(filePath);
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				obj = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (ois != null) {
						ois.close();
					}
				} catch (Exception closeException) {
					closeException.printStackTrace();
				}

			}
			return obj;
		}
	}

}
