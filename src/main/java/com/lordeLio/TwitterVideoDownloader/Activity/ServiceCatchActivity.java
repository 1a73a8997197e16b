package com.lordeLio.TwitterVideoDownloader.Activity;

import android.os.Bundle;
import android.view.View;

import com.lordeLio.TwitterVideoDownloader.Async.DownloadStory;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

/** Opened by ClipboardMonitor with the copied text as "url": resolves its link and shows the story to repost. */
public class ServiceCatchActivity extends RepostActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only onClick reads mOrigin, so setting it after super.onCreate is still in time.
		mOrigin = 3;
		findViewById(R.id.save).setVisibility(View.GONE);
		// Text with no Twitter link goes to DownloadStory whole.
		new DownloadStory(this, Util.extractTwitterLink(getIntent().getStringExtra("url")), 2).execute();
	}

	public void setOnLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
