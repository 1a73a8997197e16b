/*
 * Robolectric tests of MainActivity, run against the local TwitterVineStub server that StubbedTest
 * points Util at. start() creates the activity and drains the main looper. paste() puts text on
 * the clipboard, taps the paste button and drains again so the resolve finishes. row(i) reads the
 * i-th visible list child, which is position i while the list sits at its top. Tests that need
 * stored stories call AddAndSaveStory before start() so onCreate loads them.
 */
package com.lordeLio.TwitterVideoDownloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lordeLio.TwitterVideoDownloader.Activity.*;
import com.lordeLio.TwitterVideoDownloader.Adapter.InstagramAdapter;
import com.lordeLio.TwitterVideoDownloader.Service.ClipboardMonitor;
import com.lordeLio.TwitterVideoDownloader.Util.*;
import com.lordeLio.TwitterVideoDownloader.View.SuperAwesomeCardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class MainActivityTest extends StubbedTest {
	/**
	 * Set by start(), which every test calls before touching it.
	 */
	MainActivity act;

	void start() {
		act = Robolectric.setupActivity(MainActivity.class);
		idle();
	}

	void paste(String text) {
		copy(act, text);
		act.findViewById(R.id.paste_insta).performClick();
		idle();
	}

	View row(int i) {
		return act.mRecyclerView.getChildAt(i);
	}

	@Test
	public void startShowsThreePagesAndStartsTheMonitor() {
		start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		assertEquals("Download", pager.getAdapter().getPageTitle(0));
		assertEquals("More", pager.getAdapter().getPageTitle(2));
		assertNotNull(act.findViewById(R.id.open_twitter));
		assertEquals(0, act.mRVAdapter.getItemCount());
		assertEquals(4, act.listview_more.getCount());
		// Holds only when the configured API level is 11 or later, since MainActivity gates the
		// service start on that.
		assertEquals(ClipboardMonitor.class.getName(), shadowOf(act).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void repostListReadsStorageNewestFirstAndReloadsWhenShown() {
		Util.AddAndSaveStory(Util.GetTwitterStory("20"));
		// The Vine story is saved last, so it is index 0 on disk and therefore the first row.
		Util.AddAndSaveStory(Util.GetStory("https://vine.co/v/abc"));
		start();
		assertEquals("Sunset & waves", caption(row(0)));
		assertEquals("A cat rides a skateboard", caption(row(1)));
		// Saved after start, this story is missing from the list until page 1 is selected, which
		// triggers the fragment's updateData.
		Util.AddAndSaveStory(Util.GetTwitterStory("21"));
		((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		assertEquals("Just a photo", caption(row(0)));
		// Two stories from before start, plus this one.
		assertEquals(3, act.getStories().size());
		row(0).performClick();
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(RepostActivity.class.getName(), opened.getComponent().getClassName());
		// The row passes its StoryInfo itself as the serializable extra.
		assertEquals("21", ((StoryInfo) opened.getSerializableExtra("story")).code);
	}

	@Test
	public void moreRowOpensTheAppWhenInstalledElseItsStorePage() {
		start();
		// A null convert view makes getView inflate a fresh row for item 0.
		act.listview_more.getAdapter().getView(0, null, act.listview_more).performClick();
		assertEquals("market://details?id=com.lordeLio.EZRepost", shadowOf(act).getNextStartedActivity().getDataString());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.lordeLio.EZRepost";
		// The same tap now targets the explicit component, because the install check runs at tap
		// time.
		shadowOf(act.getPackageManager()).installPackage(installed);
		act.listview_more.getAdapter().getView(0, null, act.listview_more).performClick();
		assertEquals(new ComponentName("com.lordeLio.EZRepost", "com.lordeLio.EZRepost.Activity.MainActivity"),
				shadowOf(act).getNextStartedActivity().getComponent());
	}

	@Test
	public void pasteTwitterOrVineLinkPutsItsStoryOnTopAndInStorage() {
		start();
		// The link is expected to be pulled out of the surrounding words into the URL field.
		paste("look https://twitter.com/catrider/status/20 wow");
		assertEquals("https://twitter.com/catrider/status/20", ((TextView) act.findViewById(R.id.url_insta)).getText().toString());
		assertEquals("A cat rides a skateboard", caption(row(0)));
		assertTrue("highest bitrate", act.getStories().get(0).videoHQ.endsWith("/media/20-2176.mp4"));
		assertEquals("catrider", Util.getSavedStories().get(0).username);
		assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());
		paste("https://vine.co/v/abc");
		assertEquals("Sunset & waves", caption(row(0)));
		assertTrue(Util.getSavedStories().get(0).videoHQ.endsWith("/media/abc.mp4"));
	}

	@Test
	public void pasteErrorsShowTheirToastsAndStoreNothing() {
		start();
		paste("no link here");
		assertEquals(act.getString(R.string.url_no_valid), getTextOfLatestToast());
		// An unknown id gets a 404, so GetTwitterStory returns null and the generic error is
		// expected.
		paste("https://twitter.com/nobody/status/99");
		assertEquals(act.getString(R.string.error), getTextOfLatestToast());
		// This tweet resolves but has no video, so videoHQ stays "" and a different toast is
		// expected.
		paste("https://twitter.com/photoonly/status/21");
		assertEquals(act.getString(R.string.unavailable_private_content), getTextOfLatestToast());
		paste("https://twitter.com/");
		assertEquals(act.getString(R.string.error), getTextOfLatestToast());
		// None of the four failing pastes may reach storage.
		assertTrue(Util.getSavedStories().isEmpty());
	}

	@Test
	public void openTwitterLaunchesItOnlyWhenInstalled() {
		start();
		act.findViewById(R.id.open_twitter).performClick();
		assertEquals(act.getString(R.string.error_install_twitter), getTextOfLatestToast());
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.StartActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(twitter);
		// Registering a launcher filter lets a launch intent for the package resolve.
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(twitter, launcher);
		act.findViewById(R.id.open_twitter).performClick();
		assertEquals(twitter, shadowOf(act).getNextStartedActivity().getComponent());
	}

	@Test
	public void showNotificationPostsTheReminderThatOpensMainActivity() {
		start();
		((SuperAwesomeCardFragment) act.getSupportFragmentManager().getFragments().get(0)).showNotification();
		// The reminder is looked up by notification id 42.
		Notification n = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
		assertEquals(act.getString(R.string.resume_insave), shadowOf(n).getContentTitle());
		assertEquals(act.getString(R.string.paste_instagram_share_url), shadowOf(n).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void saveFromTheListWritesTheImageAndTellsWhere() {
		Util.AddAndSaveStory(Util.GetTwitterStory("20"));
		start();
		row(0).findViewById(R.id.save).performClick();
		idle();
		String path = Util.getAppDataPath() + "20.jpg";
		// delete() both proves the file was written and removes it for the next check.
		assertTrue(new File(path).delete());
		assertEquals(act.getString(R.string.media_saved) + " " + path, getTextOfLatestToast());
		((InstagramAdapter.InstagramViewHolder) act.mRecyclerView.getChildViewHolder(row(0))).recycleView(act);
		// recycleView has cleared the row's drawable, so this Save passes a null bitmap and no
		// file is expected.
		row(0).findViewById(R.id.save).performClick();
		idle();
		assertFalse(new File(path).exists());
		assertEquals(act.getString(R.string.error), getTextOfLatestToast());
	}
}
