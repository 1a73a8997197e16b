package com.lordeLio.TwitterVideoDownloader.Util;

/** One row of the More page: another app of the maker's. */
public class ItemMoreListAdapter {
	public String name, content, packageName, activityName;
	public int icon;

	/**
	 * icon is a drawable resource id; activityName is started only when packageName is installed.
	 */
	public ItemMoreListAdapter(String name, String content, int icon, String packageName, String activityName) {
		this.name = name;
		this.content = content;
		this.icon = icon;
		this.packageName = packageName;
		this.activityName = activityName;
	}
}
