/*
 * Stores objects as serialized files in the app cache directory, one file per name, so they can be
 * read back by that name later; contains and read only forward to exists and load.
 */
package cc.velleza.core.activity.cloudhealth;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据文件缓存:以服务器的文件名为键,保存在应用的缓存目录中
 */
class DataCache {
	private final File dir;

	DataCache(Context context) {
		dir = context.getCacheDir();
	}

	void save(Object data, String name) {
		try {
			// Uses Java serialization, so the object must be Serializable; an existing file of the
			// same name is overwritten, and any failure is only printed.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean exists(String name) {
		return new File(dir, name).exists();
	}

	Object load(String name) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, name)));
			Object data = in.readObject();
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether a missing file or a stored class that no longer matches, yields
			// null.
			return null;
		}
	}

	boolean contains(String name) {
		return exists(name);
	}

	Object read(String name) {
		return load(name);
	}
}
