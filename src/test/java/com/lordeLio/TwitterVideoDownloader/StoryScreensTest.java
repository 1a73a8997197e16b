/*
 * Robolectric tests for the story screens and the clipboard route into them. open() builds an
 * activity from an explicit intent carrying one extra, runs it through setup and drains the main
 * looper. repost() taps Repost and unwraps the chooser, asserting the JPEG type and that the
 * shared file exists on disk. Each test checks one route: RepostActivity showing a resolved story,
 * ClipboardMonitor reacting to copied text, or ServiceCatchActivity resolving a link or failing.
 */
package com.lordeLio.TwitterVideoDownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordeLio.TwitterVideoDownloader.Activity.*;
import com.lordeLio.TwitterVideoDownloader.Service.ClipboardMonitor;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StoryScreensTest extends StubbedTest {

	static <T extends Activity> T open(Class<T> screen, String extra, java.io.Serializable value) {
		// The intent is passed to buildActivity, so getIntent() in onCreate already carries the
		// extra.
		T act = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value)).setup().get();
		idle();
		return act;
	}

	/** Taps Repost and returns what went to the share chooser. */
	static Intent repost(Activity act) {
		act.findViewById(R.id.repost).performClick();
		idle();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
		return share;
	}

	@Test
	public void repostActivitySharesTheImageWithTheTagLineSilently() {
		RepostActivity act = open(RepostActivity.class, "story", Util.GetTwitterStory("20"));
		assertEquals("A cat rides a skateboard", caption(act.getWindow().getDecorView()));
		// The shared text is expected to carry a tag line naming the poster, a blank line, then
		// the caption.
		assertEquals("#Twloder @catrider with @videosaverdemo\n\nA cat rides a skateboard", repost(act).getStringExtra(Intent.EXTRA_TEXT));
		// Repost is expected to share without showing any toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void copiedLinksOpenServiceCatchActivityAndOtherTextNothing() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The service is built from the intent that MainActivity itself started.
		Robolectric.buildService(ClipboardMonitor.class, shadowOf(main).getNextStartedService()).create();
		copy(main, "see https://twitter.com/catrider/status/20");
		Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(ServiceCatchActivity.class.getName(), opened.getComponent().getClassName());
		// The whole copied text is passed on; ServiceCatchActivity extracts the link itself.
		assertEquals("see https://twitter.com/catrider/status/20", opened.getStringExtra("url"));
		copy(main, "see vine.co later");
		// Text that mentions a host but holds no link is expected to open nothing.
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
	}

	@Test
	public void serviceCatchResolvesShowsStoresAndReposts() {
		ServiceCatchActivity act = open(ServiceCatchActivity.class, "url", "see https://twitter.com/catrider/status/20");
		assertEquals("A cat rides a skateboard", caption(act.getWindow().getDecorView()));
		assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());
		assertEquals("20", Util.getSavedStories().get(0).code);
		assertTrue(repost(act).getStringExtra(Intent.EXTRA_TEXT).startsWith("#Twloder @catrider"));
	}

	@Test
	public void serviceCatchUnknownLinkShowsTheErrorAndStopsLoading() {
		ServiceCatchActivity act = open(ServiceCatchActivity.class, "url", "https://twitter.com/nobody/status/99");
		assertEquals(act.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());
		// A failed resolve must leave storage empty.
		assertTrue(Util.getSavedStories().isEmpty());
	}
}
