/*
 * Provides launch(), the common way into the app for other tests, and the start test, which
 * renders the first screen to a PNG and prints its list. launch resolves the manifest's launcher
 * intent, loads the class it names and takes it through create, start and resume with setup.
 */
package com.lorsarex.musclecar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the app as its host does, from
 * the manifest's launcher, writes the screen it shows to target/home.png and prints the titles it
 * lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	/** Creates and shows the activity that the manifest names as the launcher. */
	static Activity launch() throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launcher entry comes from the manifest, so this follows a change of launcher
		// activity with no edit here.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void start() throws Exception
	{
		Activity home = launch();
		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which is known after setup.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and its target folder must already exist
		// for the stream to open.
		try (OutputStream out = new FileOutputStream("target/home.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ListView list = home.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(list.getItemAtPosition(i));
	}
}
