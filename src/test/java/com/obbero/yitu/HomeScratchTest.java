package com.obbero.yitu;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScratchTest {
	@Test
	public void home() throws Exception {
		TestApp.device();
		Activity screen = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TestApp.settle(3000);
		for (String t : TestApp.texts(screen)) System.out.println("  " + t);
		TestApp.save(screen, new File("/tmp/home/main0.png"));
		screen.findViewById(R.id.tv_tjcf).performClick();
		TestApp.settle(1000);
		screen.findViewById(R.id.ll_title_left).performClick();
		TestApp.settle(3000);
		TestApp.save(screen, new File("/tmp/home/main2.png"));
		screen.findViewById(R.id.iv_mine).performClick();
		TestApp.settle(2000);
		TestApp.save(screen, new File("/tmp/home/main3.png"));
		screen.findViewById(R.id.iv_shouye).performClick();
		screen.findViewById(R.id.tv_yszp).performClick();
		TestApp.settle(500);
		screen.findViewById(R.id.ll_title_right).performClick();
		Activity search = TestApp.follow();
		System.out.println("next: " + search);
		TestApp.settle(3000);
		if (search != null) TestApp.save(search, new File("/tmp/home/search.png"));
	}
}
