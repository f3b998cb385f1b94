/*
 * Runs the app from its launch intent. WelcomeActivity is opened, and the screen it starts is
 * opened as MainNewHomeActivity. Once the home list has more than two rows, every visible text is
 * printed and the whole window is drawn to target/start.png. Native graphics mode makes the
 * drawing produce real pixels.
 */
package com.app.skzq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.skzq.activity.MainNewHomeActivity;
import com.app.skzq.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the app from its launcher activity against the back end's replacement,
 * as far as the home tab; prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		WelcomeActivity welcome = open(WelcomeActivity.class, launch);
		// Whatever intent the welcome screen started serves as the home screen's intent.
		Activity home = open(MainNewHomeActivity.class, shadowOf(welcome).getNextStartedActivity());
		waitFor(() -> home.findViewById(R.id.fragmentHome_ptrLv) != null);
		final ListView posts = ((PullToRefreshListView) home.findViewById(R.id.fragmentHome_ptrLv)).getRefreshableView();
		// The texts and the picture are taken only after this, so they show the list with its
		// rows.
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2);

		View window = home.getWindow().getDecorView();
		printTexts(window);
		// The decor view's laid-out size sets the picture's size.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window written to target/start.png");
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so the walk stops here.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
