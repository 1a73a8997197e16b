package com.lordeLio.TwitterVideoDownloader;

import android.view.*;
import android.widget.TextView;

import com.lordeLio.TwitterVideoDownloader.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start (mvn -q test -Dtest=Launch): opens MainActivity on the stand-in, pastes a tweet's link and prints what the pages show. */
public class Launch extends StubbedTest {
	@Test
	public void start() {
		MainActivity act = Robolectric.setupActivity(MainActivity.class);
		// The paste button reads the clipboard, so the link goes there first.
		copy(act, "https://twitter.com/catrider/status/20");
		act.findViewById(R.id.paste_insta).performClick();
		idle();
		print(act.findViewById(R.id.pager), "");
	}

	static void print(View v, String indent) {
		System.out.println(indent + v.getClass().getSimpleName() + (v instanceof TextView ? ": " + ((TextView) v).getText() : ""));
		// Depth-first, with two more spaces per level.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
