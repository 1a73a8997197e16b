/*
 * Fills More-page rows from ItemMoreListAdapter entries, reusing a recycled row when it is given
 * one. Each row gets a tap listener that chooses between launching the app and opening its store
 * page.
 */
package com.lordeLio.TwitterVideoDownloader.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.ItemMoreListAdapter;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

import java.util.List;

/** The More page's rows; a tap opens the app when it is installed, else its store page. */
public class MoreListAdapter extends ArrayAdapter<ItemMoreListAdapter> {
	Activity mActivity;
	int mLayout;

	public MoreListAdapter(Activity act, int layout, List<ItemMoreListAdapter> items) {
		super(act, layout, items);
		mActivity = act;
		mLayout = layout;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) row = mActivity.getLayoutInflater().inflate(mLayout, parent, false);
		final ItemMoreListAdapter item = getItem(position);
		((ImageView) row.findViewById(R.id.icon)).setImageResource(item.icon);
		((TextView) row.findViewById(R.id.name)).setText(item.name);
		((TextView) row.findViewById(R.id.content)).setText(item.content);
		// The listener is set on every bind, so a reused row opens its current item, not the one
		// it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(Util.isInstalled(mActivity, item.packageName) ? new Intent().setClassName(item.packageName, item.activityName)
						: new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageName)));
			}
		});
		return row;
	}
}
