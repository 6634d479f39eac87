package com.obbero.yitu.shouye;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.obbero.yitu.TestApp;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
	@Test
	public void probe() {
		TestApp.device();
		String phone = "13" + String.valueOf(System.nanoTime()).substring(3, 12);
		TestApp.signUp(phone, "123456", "探针");
		System.out.println("login reply " + TestApp.call("http://api.example/index.php?r=default/users/doLogin&ID=" + phone + "&pwd=123456&type=1"));
		Activity a = TestApp.logIn(phone, "123456");
		System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		System.out.println("A=" + a);
		TestApp.settle(2000);
		System.out.println(TestApp.texts(a));
	}
}
