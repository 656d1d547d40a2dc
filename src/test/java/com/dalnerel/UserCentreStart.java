package com.dalnerel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;

/**
 * The start (not a test): Robolectric opens the user centre for a signed-in user, with the
 * account-server stand-in, and prints what the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreStart {
	@Test
	public void start() throws Exception {
		// The servers and the sign-in state must be in place before setup, because setup creates
		// the HomePage.
		Servers.start();
		UserCentreTest.signIn();
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		print(activity.findViewById(android.R.id.content), "");
	}

	/**
	 * Prints the view tree depth-first, indenting two spaces per level, with each TextView's text
	 * after its class name.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " " + ((TextView) view).getText() : ""));
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
