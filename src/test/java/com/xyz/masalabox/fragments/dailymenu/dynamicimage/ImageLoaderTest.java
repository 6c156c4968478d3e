/*
 * Tests the dynamic image loader's cache handling. A recycled row given a new URL must not end up
 * showing the image it asked for before. Images in the file cache must still decode when asked
 * with no size, and decoding many cached files must not leave file descriptors open.
 */
package com.xyz.masalabox.fragments.dailymenu.dynamicimage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Test
	public void aRowGivenAnotherUrlDoesNotTakeTheEarlierImage() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// A fresh manager, as the singleton outlives a test and keeps its first cache folder.
		Field instance = DynamicImageManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		String first = "file:///first.png";
		// The first image is in the file cache, so it loads without the network.
		FileOutputStream out = new FileOutputStream(new FileCache(context).getFile(first));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Paused AsyncTasks now execute inline on the thread that submits them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		ImageLoader loader = new ImageLoader(context);
		ImageView row = new ImageView(context);
		ImageView recycledRow = new ImageView(context);
		loader.DisplayImage(first, android.R.color.darker_gray, row, 8);
		loader.DisplayImage(first, android.R.color.darker_gray, recycledRow, 8);
		// The recycled row first asks for the cached image, then for a URL with no cached file; it
		// must keep the placeholder, not the earlier bitmap.
		loader.DisplayImage("file:///second.png", android.R.color.darker_gray, recycledRow, 8);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(row.getDrawable() instanceof BitmapDrawable);
		assertFalse(recycledRow.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void cachedImagesAskedWithNoSizeLoadAndLeaveNoFileOpen() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		Field instance = DynamicImageManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DynamicImageManager manager = DynamicImageManager.getInstance();
		manager.init(context);
		for (int i = 0; i < 40; i++) {
			FileOutputStream out = new FileOutputStream(new FileCache(context).getFile("file:///cached" + i + ".png"));
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// A view not yet measured asks with no size; the load ends and gives the image.
		manager.getImageBitmap("file:///cached0.png", 0, 0);
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to ten seconds, idling the main looper so finished loads are delivered,
		// until the cache answers.
		while (manager.getImageBitmap("file:///cached0.png", 0, 0) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNotNull(manager.getImageBitmap("file:///cached0.png", 0, 0));

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Counts this process's open descriptors through /proc/self/fd before 39 more decodes;
		// growth under 10 shows each file is closed after it is read.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 1; i < 40; i++) {
			manager.getImageBitmap("file:///cached" + i + ".png", 8, 8);
		}
		assertTrue(new File("/proc/self/fd").list().length - open < 10);
	}
}
