package com.obbero.yitu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the manifest's launcher Activity as a phone does, with the
 * backend replacement answering, follows each Activity the app starts, then prints the screen it rests on and
 * saves it as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		TestApp.device();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher Activity comes from the manifest; with none declared, info is null and the
		// next line throws.
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		Activity screen = TestApp.start(launcher.setClassName(app, info.activityInfo.name));
		// Ends only when no new Activity comes within twenty seconds, so a run always spends that
		// long on its last screen.
		for (Activity next; (next = TestApp.follow()) != null;) {
			screen = next;
		}
		// Lets late network replies reach the screen before its texts are printed and drawn.
		TestApp.settle(1000);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : TestApp.texts(screen)) {
			System.out.println("  " + text);
		}
		File png = new File(System.getProperty("user.dir"), "target/launch.png");
		TestApp.save(screen, png);
		System.out.println("Saved " + png);
	}
}
