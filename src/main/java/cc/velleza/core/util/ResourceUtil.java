/*
 * Looks up resource ids by type and name in the calling app's package through
 * Resources.getIdentifier. Each typed method only fixes the type string, and many are aliases:
 * getId, getViewId and id; getLayoutId and layout; getStringId and string; getDrawableId and
 * drawable.
 */
package cc.velleza.core.util;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourceUtil {

	public static int getIdentifier(Context context, String type, String name) {
		// getIdentifier returns 0 when nothing matches, so check the id before using it.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, "id", name);
	}

	public static int getViewId(Context context, String name) {
		return getIdentifier(context, "id", name);
	}

	public static int id(Context context, String name) {
		return getIdentifier(context, "id", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, "layout", name);
	}

	public static int layout(Context context, String name) {
		return getIdentifier(context, "layout", name);
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, "string", name);
	}

	public static int string(Context context, String name) {
		return getIdentifier(context, "string", name);
	}

	public static String getString(Context context, String name) {
		// An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
		return context.getString(getStringId(context, name));
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, "drawable", name);
	}

	public static int drawable(Context context, String name) {
		return getIdentifier(context, "drawable", name);
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, "style", name);
	}

	public static int anim(Context context, String name) {
		return getIdentifier(context, "anim", name);
	}

	public static int integer(Context context, String name) {
		return getIdentifier(context, "integer", name);
	}
}
