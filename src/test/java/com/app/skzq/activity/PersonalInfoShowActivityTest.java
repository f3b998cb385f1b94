/*
 * Opens the logged-in user's profile from the home screen's drawer row and checks the name,
 * summary and phone it shows. It also checks that the my-posts row starts MyPostActivity with type
 * 我的发布.
 */
package com.app.skzq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.skzq.AppTest;
import com.app.skzq.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile's other rows are the starts of the follows, fans, change-password and bind-phone tests. */
public class PersonalInfoShowActivityTest extends AppTest {

	@Test
	public void drawerOpensTheOwnProfileWhoseFirstRowOpensTheOwnPosts() {
		logIn("USER_demo");
		// setup runs the home activity through create, start and resume, so the drawer's views
		// exist and can be clicked.
		MainNewHomeActivity home = Robolectric.buildActivity(MainNewHomeActivity.class).setup().get();
		home.findViewById(R.id.rl_menu_person).performClick();
		PersonalInfoShowActivity info = open(PersonalInfoShowActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("球迷小明", ((TextView) info.findViewById(R.id.tv_name_personalinfo)).getText().toString());
		assertEquals("天津权健死忠", ((TextView) info.findViewById(R.id.tv_summary_personalinfo)).getText().toString());
		assertEquals("13800138000", ((TextView) info.findViewById(R.id.tv_phone_personalinfo)).getText().toString());

		info.findViewById(R.id.rl_mypost_personalinfo).performClick();
		Intent posts = shadowOf(info).getNextStartedActivity();
		assertEquals(MyPostActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("我的发布", posts.getStringExtra("type"));
	}
}
