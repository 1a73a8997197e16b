/*
 * Shows one StoryInfo, taken either from the serializable "story" extra or from a later prepare
 * call, and routes both buttons to onClick. Each click starts a SampleSaver with the bitmap the
 * image view currently shows. Results come back through setImageSaved and ShowMessageSaved, which
 * delegate to Util. ServiceCatchActivity reuses this screen with its own mOrigin.
 */
package com.lordeLio.TwitterVideoDownloader.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeLio.TwitterVideoDownloader.Async.SampleSaver;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.StoryInfo;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

/** Shows the story of the "story" extra; Repost shares its image, Save writes it. */
public class RepostActivity extends Activity implements View.OnClickListener {
	/**
	 * Starts as an empty story, so a click before prepare passes "" fields rather than nulls.
	 */
	StoryInfo mSi = new StoryInfo();
	ImageView mImage;
	/** SampleSaver's origin for this screen. */
	int mOrigin = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story);
		mImage = (ImageView) findViewById(R.id.image);
		findViewById(R.id.repost).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		if (getIntent().hasExtra("story")) prepare((StoryInfo) getIntent().getSerializableExtra("story"));
	}

	public void prepare(StoryInfo si) {
		mSi = si;
		((TextView) findViewById(R.id.caption)).setText(si.caption);
		// The image loads asynchronously, so a click before it arrives passes a null bitmap.
		Util.loadImage(mImage, si.image);
	}

	@Override
	public void onClick(View v) {
		// Repost saves silently and shares; Save writes and tells where.
		boolean repost = v.getId() == R.id.repost;
		new SampleSaver(this, Util.getBitmap(mImage), mSi.code, repost, repost, mSi.caption, mOrigin, mSi.username).execute();
	}

	public void setImageSaved(boolean saved, String path, boolean spyMode, boolean repost, String caption) {
		Util.shareImage(this, saved, path, repost, caption);
	}

	public void ShowMessageSaved(String message) {
		Util.showToast(this, message);
	}
}
