/*
 * The sign-in runs before MainActivity starts, so the account is already stored when the activity
 * is created. The screenshot and the text dump are only taken once the menu adapter has rows, and
 * the server is stopped in finally whether the test passes or fails.
 */
package com.solvito.KYzhengzhi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.KYzhengzhi.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): signs in as the server's user, launches MainActivity, lets its loading
 * finish, writes target/screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		try {
			TestServer.signIn(RuntimeEnvironment.getApplication());
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			ListView functions = (ListView) activity.findViewById(R.id.lv_menu_content);
			// Loading runs in the background, so the check idles the main looper between polls
			// until the menu adapter reports a row, failing after ten seconds.
			TestServer.waitFor("the main screen", () -> functions.getAdapter().getCount() > 0);
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("=== screen (target/screen.png) ===");
			print(screen);
		} finally {
			// Runs after a failure too, so no server process is left behind.
			TestServer.stop();
		}
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
		// whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons are TextViews too, so their labels are printed; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
