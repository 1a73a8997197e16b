/*
 * Hosts a three-page ViewPager whose pages are SuperAwesomeCardFragment instances and whose titles
 * come from R.array.pages. Stored stories are loaded before the pager is set up, so mStories is
 * set before any page can ask for it. AddStoryInBeginning needs the pages to have set mRVAdapter
 * and mRecyclerView first, and the adapter must show this same mStories list. On API 11 and later
 * it also starts ClipboardMonitor. SampleSaver results reach setImageSaved and ShowMessageSaved,
 * which hand them to Util.
 */
package com.lordeLio.TwitterVideoDownloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lordeLio.TwitterVideoDownloader.Adapter.InstagramAdapter;
import com.lordeLio.TwitterVideoDownloader.Adapter.MoreListAdapter;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Service.ClipboardMonitor;
import com.lordeLio.TwitterVideoDownloader.Util.StoryInfo;
import com.lordeLio.TwitterVideoDownloader.Util.Util;
import com.lordeLio.TwitterVideoDownloader.View.SuperAwesomeCardFragment;

import java.util.List;

/** The pager of the Download, Repost and More pages; the pages fill the public fields. */
public class MainActivity extends FragmentActivity {
	public RecyclerView mRecyclerView;
	public LinearLayoutManager mLlm;
	public InstagramAdapter mRVAdapter;
	public ListView listview_more;
	public MoreListAdapter mMoreAdapter;
	/**
	 * getStoriesFromStorage replaces this with a new list each time, so anyone still holding the
	 * old list no longer sees later inserts.
	 */
	List<StoryInfo> mStories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getStoriesFromStorage();
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of two keeps every page created whichever one is shown, so the
		// lookup for page 1 below finds its fragment.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return SuperAwesomeCardFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// R.array.pages needs at least getCount() entries, since position indexes it
				// directly.
				return getResources().getStringArray(R.array.pages)[position];
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// FragmentPagerAdapter tags each page with the pager's id and its position.
				if (position == 1) ((SuperAwesomeCardFragment) getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.pager + ":1")).updateData(position);
			}
		});
		if (Util.primaryClipChangedListenerIsAvaliable()) startService(new Intent(this, ClipboardMonitor.class));
	}

	/** The stories the Repost page shows. */
	public List<StoryInfo> getStories() {
		return mStories;
	}

	/** Reloads the stories from storage; they become the ones shown. */
	public List<StoryInfo> getStoriesFromStorage() {
		mStories = Util.getSavedStories();
		return mStories;
	}

	public void AddStoryInBeginning(StoryInfo si) {
		// Storage is written before the in-memory list changes. The list insert must come before
		// notifyItemInserted(0) so the adapter's count already includes the new row.
		Util.AddAndSaveStory(si);
		mStories.add(0, si);
		mRVAdapter.notifyItemInserted(0);
		mRecyclerView.scrollToPosition(0);
	}

	public void setOnLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setImageSaved(boolean saved, String path, boolean spyMode, boolean repost, String caption) {
		Util.shareImage(this, saved, path, repost, caption);
	}

	public void ShowMessageSaved(String message) {
		Util.showToast(this, message);
	}
}
