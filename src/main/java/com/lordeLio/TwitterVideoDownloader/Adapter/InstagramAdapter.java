/*
 * Binds the StoryInfo list it was given, by reference, to rows held in InstagramViewHolder. Each
 * bind fills the caption, starts an asynchronous image load and installs two listeners. A row tap
 * opens RepostActivity carrying the StoryInfo itself, and Save starts a SampleSaver with the
 * bitmap the row shows at that moment. Whoever changes the list must notify the adapter.
 */
package com.lordeLio.TwitterVideoDownloader.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeLio.TwitterVideoDownloader.Activity.RepostActivity;
import com.lordeLio.TwitterVideoDownloader.Async.SampleSaver;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.StoryInfo;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

import java.util.List;

/** The Repost page's rows: a story's image and caption, with Save; a tap opens RepostActivity. */
public class InstagramAdapter extends RecyclerView.Adapter<InstagramAdapter.InstagramViewHolder> {
	Activity mActivity;
	List<StoryInfo> mStories;

	public InstagramAdapter(Activity act, List<StoryInfo> stories) {
		mActivity = act;
		mStories = stories;
	}

	@Override
	public int getItemCount() {
		return mStories.size();
	}

	@Override
	public InstagramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new InstagramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false));
	}

	@Override
	public void onBindViewHolder(final InstagramViewHolder holder, int position) {
		// The listeners capture this StoryInfo rather than the position, so a tap opens the story
		// bound here even if inserts have since shifted positions.
		final StoryInfo si = mStories.get(position);
		holder.caption.setText(si.caption);
		Util.loadImage(holder.image, si.image);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, RepostActivity.class).putExtra("story", si));
			}
		});
		holder.save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both repost flags are false here, unlike RepostActivity's Repost button, and the
				// origin value is 2.
				new SampleSaver(mActivity, Util.getBitmap(holder.image), si.code, false, false, si.caption, 2, si.username).execute();
			}
		});
	}

	public static class InstagramViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView caption;
		View save;

		public InstagramViewHolder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.image);
			caption = (TextView) v.findViewById(R.id.caption);
			save = v.findViewById(R.id.save);
		}

		/** Releases the row's image. */
		public void recycleView(Activity act) {
			// The bitmap is fetched before the drawable is cleared, and cleared before recycling,
			// so the view never draws a recycled bitmap. Afterwards getBitmap on this row returns
			// null.
			Bitmap bmp = Util.getBitmap(image);
			image.setImageDrawable(null);
			if (bmp != null) bmp.recycle();
		}
	}
}
