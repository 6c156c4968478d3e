package com.xyz.masalabox.core;

import android.content.Context;
import android.graphics.Typeface;

import com.xyz.masalabox.utils.Logger;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces (e.g. SERIF) with a font from the assets, so every
 * view that asks for that face gets the app's font.
 */
public class TypefaceUtil {

	public static void overrideFont(Context context, String defaultFontNameToOverride,
			String customFontFileNameInAssets) {
		try {
			Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(),
					customFontFileNameInAssets);
			// defaultFontNameToOverride must name a static Typeface field, such as SERIF. Any
			// other name throws, and the failure is only logged.
			Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
			defaultFontTypefaceField.setAccessible(true);
			defaultFontTypefaceField.set(null, customFontTypeface);
		} catch (Exception e) {
			Logger.e("TypefaceUtil", "Can not set custom font " + customFontFileNameInAssets
					+ " instead of " + defaultFontNameToOverride, e);
		}
	}
}
