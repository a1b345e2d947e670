package com.ZalleLix.Hardees;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): launches the app in the Robolectric host as a launcher does, with the
 * portal stand-in running, lets the first-launch dialog close, writes target/screens/home.png and
 * prints the texts on the home screen. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppHost.startPortal();
		Context app = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app, so another package's launcher activity cannot
		// be picked.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		// Naming the resolved component makes the intent the activity receives look like one a
		// launcher sends.
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();

		ImageView banner = (ImageView) home.findViewById(R.id.img_banner);
		// A BitmapDrawable shows that the image loader finished and set the picture; waitFor idles
		// the main looper so its callback can run.
		AppHost.waitFor("the banner", () -> banner.getDrawable() instanceof BitmapDrawable);
		// Moves the looper's clock 10 s ahead so timed work posted at start, such as the dialog
		// closing, is done before the picture.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

		View root = home.getWindow().getDecorView();
		// Width and height come from the layout done during setup.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/screens/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + info.activityInfo.name + "; picture: " + png.getAbsolutePath());
		for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
			// Each cache key is the image URI, then '_' and a size, so cutting at the last '_'
			// leaves the URI even when the file name holds one, as in banner_en.png.
			System.out.println("Banner loaded from " + key.substring(0, key.lastIndexOf('_')));
		}
		printTexts(root);
		assertTrue(png.length() > 0);
	}

	private static void printTexts(View v) {
		// A hidden view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Non-empty text is printed; a view without text falls back to its content description,
		// shown in brackets.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		} else if (v.getContentDescription() != null) {
			System.out.println("  [" + v.getContentDescription() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
