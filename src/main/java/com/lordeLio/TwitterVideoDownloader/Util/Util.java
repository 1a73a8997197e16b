/*
 * Static helpers shared by the activities and adapters. GetStory and GetTwitterStory fetch text
 * through get() from hosts read from the vine.address and twitter.address system properties, which
 * have public defaults. Each builds a StoryInfo or returns null. Stories persist newest first as
 * one serialized List in the file "stories" under getAppDataPath(), and AddAndSaveStory rewrites
 * that whole file. The rest covers clipboard text, package checks, off-thread image loading and a
 * share chooser run on the UI thread.
 */
package com.lordeLio.TwitterVideoDownloader.Util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordeLio.TwitterVideoDownloader.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/** Resolves a Vine link from the meta tags of its page; null when the page can't be had. */
	public static StoryInfo GetStory(String link) {
		Matcher code = Pattern.compile("/v/(\\w+)").matcher(link);
		try {
			if (!code.find()) return null;
			// Only the code is kept, so the page is fetched from the configured host, not the host
			// in the pasted link.
			String page = get(System.getProperty("vine.address", "https://vine.co") + "/v/" + code.group(1));
			StoryInfo si = new StoryInfo();
			si.code = code.group(1);
			si.videoHQ = meta(page, "twitter:player:stream");
			si.image = meta(page, "og:image");
			si.caption = meta(page, "og:title");
			return si;
		} catch (IOException e) {
			Debug.e("GetStory", e.toString());
			return null;
		}
	}

	/** Resolves a tweet by id; videoHQ is its mp4 of the highest bitrate, "" when it has none. */
	public static StoryInfo GetTwitterStory(String id) {
		try {
			// Any failure lands in the catch and gives null: a non-200 answer, bad JSON or a
			// missing "user" object.
			JSONObject tweet = new JSONObject(get(System.getProperty("twitter.address", "https://cdn.syndication.twimg.com") + "/tweet-result?id=" + id));
			StoryInfo si = new StoryInfo();
			si.code = id;
			si.username = tweet.getJSONObject("user").getString("screen_name");
			si.caption = tweet.optString("text");
			JSONArray media = tweet.optJSONArray("mediaDetails");
			if (media != null) {
				// Only the first media entry is read. A tweet with no mediaDetails keeps image and
				// videoHQ as "".
				si.image = media.getJSONObject(0).optString("media_url_https");
				JSONObject video = media.getJSONObject(0).optJSONObject("video_info");
				JSONArray variants = video == null ? new JSONArray() : video.getJSONArray("variants");
				// Picks the mp4 with the largest bitrate and ignores other content types. With
				// mp4s at 256000 and 832000 plus an HLS entry, videoHQ ends as the 832000 URL. A
				// missing bitrate reads as 0, which still beats the starting -1.
				int best = -1;
				for (int i = 0; i < variants.length(); i++) {
					JSONObject v = variants.getJSONObject(i);
					if ("video/mp4".equals(v.optString("content_type")) && v.optInt("bitrate") > best) {
						best = v.optInt("bitrate");
						si.videoHQ = v.getString("url");
					}
				}
			}
			return si;
		} catch (Exception e) {
			Debug.e("GetTwitterStory", e.toString());
			return null;
		}
	}

	private static String get(String address) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
		// Any status other than 200 becomes an IOException naming the address and the code.
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException(address + ": " + con.getResponseCode());
		// The start-of-input delimiter makes the whole body a single token. An empty body has no
		// token and gives "".
		Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	private static String meta(String page, String property) {
		// Matches only double-quoted tags with property written before content.
		Matcher m = Pattern.compile("<meta property=\"" + property + "\" content=\"([^\"]*)\"").matcher(page);
		// Html.fromHtml decodes entities, so "Sunset &amp; waves" becomes "Sunset & waves". A
		// missing tag gives "".
		return m.find() ? Html.fromHtml(m.group(1)).toString() : "";
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** The stored stories, newest first; empty when nothing was stored. */
	@SuppressWarnings("unchecked")
	public static List<StoryInfo> getSavedStories() {
		// A missing file, a read error or a bad class all fall to the catch, giving a new empty
		// list.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getAppDataPath() + "stories"))) {
			return (List<StoryInfo>) in.readObject();
		} catch (Exception e) {
			return new ArrayList<StoryInfo>();
		}
	}

	public static void AddAndSaveStory(StoryInfo si) {
		// Reads, prepends and rewrites the whole list, so each save costs a full read and write
		// and the newest story sits at index 0.
		List<StoryInfo> stories = getSavedStories();
		stories.add(0, si);
		// Creates the folder on the first save; the write below would fail without it.
		new File(getAppDataPath()).mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getAppDataPath() + "stories"))) {
			out.writeObject(stories);
		} catch (IOException e) {
			Debug.e("AddAndSaveStory", e.toString());
		}
	}

	public static String getAppDataPath() {
		// Ends with a slash so callers can append file names such as "stories" directly.
		return Environment.getExternalStorageDirectory() + "/TwitterVideoDownloader/";
	}

	/** The first Twitter link in the text, or the text itself when it holds none. */
	public static String extractTwitterLink(String text) {
		Matcher m = Pattern.compile("https?://(www\\.)?twitter\\.com/\\S*").matcher(text);
		return m.find() ? m.group() : text;
	}

	public static boolean checkTwitterInstalled(Context context) {
		return isInstalled(context, "com.twitter.android");
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** ClipboardManager's OnPrimaryClipChangedListener came with API 11. */
	public static boolean primaryClipChangedListenerIsAvaliable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static String getTextFromClipBoard(Context context) {
		ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// A null clip or a first item without text gives "".
		CharSequence text = clip == null ? null : clip.getItemAt(0).getText();
		return text == null ? "" : text.toString();
	}

	public static boolean IsValidUrl(String url) {
		return Patterns.WEB_URL.matcher(url).matches();
	}

	/** Loads the image at the address off the UI thread and shows it. */
	public static void loadImage(final ImageView view, final String address) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					// A read error, or data that decodes to no image, leaves the view cleared with
					// a null bitmap.
					return BitmapFactory.decodeStream(new URL(address).openStream());
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bmp) {
				view.setImageBitmap(bmp);
			}
		}.execute();
	}

	/** The image the view shows, null before it is loaded. */
	public static Bitmap getBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** SampleSaver's report to any of the activities: shares the saved image when asked, or shows the error. */
	public static void shareImage(final Activity act, final boolean saved, final String path, final boolean repost, final String caption) {
		// Posted to the UI thread so this may be called from a background thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not saved shows the error toast. Saved with repost opens a chooser for a JPEG
				// share carrying the file and the caption. Saved without repost does nothing here.
				if (!saved) {
					showToast(act, act.getString(R.string.error));
				} else if (repost) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
					share.putExtra(Intent.EXTRA_TEXT, caption);
					act.startActivity(Intent.createChooser(share, act.getString(R.string.repost)));
				}
			}
		});
	}
}
