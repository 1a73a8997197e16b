package com.lordeLio.TwitterVideoDownloader.Util;

import java.io.Serializable;

/** A resolved tweet or Vine post; kept in storage and handed to RepostActivity as it is. */
public class StoryInfo implements Serializable {
	/** The tweet id or Vine code; it also names the saved image. */
	public String code = "";
	/**
	 * Stays empty for Vine posts, since GetStory never sets it.
	 */
	public String username = "";
	public String caption = "";
	public String image = "";
	public String videoHQ = "";
}
