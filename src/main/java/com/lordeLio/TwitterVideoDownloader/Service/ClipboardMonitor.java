/*
 * Watches the system clipboard while the service runs and opens ServiceCatchActivity when copied
 * content looks like a Vine or Twitter link. onCreate registers a ClipboardListener with the
 * ClipboardManager and onDestroy removes that same listener, so the two calls must stay paired.
 * Binding is not offered because onBind returns null, and onStart does nothing, so all work
 * happens in the listener callback.
 */
package com.lordeLio.TwitterVideoDownloader.Service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lordeLio.TwitterVideoDownloader.Activity.ServiceCatchActivity;
import com.lordeLio.TwitterVideoDownloader.Util.Debug;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

public class ClipboardMonitor extends Service {
	final String TAG = "ClipboardMonitor";
	private ClipboardListener mClipListener;
	private ClipboardManager mCM;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mCM = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mClipListener = new ClipboardListener();

        mCM.addPrimaryClipChangedListener(mClipListener);
	}

	@Override
	public void onDestroy() {
		mCM.removePrimaryClipChangedListener(mClipListener);
	}

	@Override
	public void onStart(Intent intent, int startid) {

	}

	/**
	 * An inner class, so the callback can call the service's getSystemService and
	 * getApplicationContext.
	 */
	class ClipboardListener implements
			ClipboardManager.OnPrimaryClipChangedListener {
		@Override
		public void onPrimaryClipChanged() {
			String pasteData = "";
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clpData = clipboard.getPrimaryClip();
			if (clpData != null) {
				// Only the first clip item is examined.
				ClipData.Item item = clpData.getItemAt(0);
				CharSequence paste = item.getText();
				Debug.e("ClipboardMonitor", paste + "");
				// Text is preferred; otherwise the item's URI string is used, and a clip with
				// neither is ignored.
				if (paste != null) {
					pasteData = paste.toString();
				} else {
					Uri paste_uri = item.getUri();

					if (paste_uri != null) {
						pasteData = paste_uri.toString();
					} else {
						Debug.e("ClipboardManager",
								"Clipboard contains an invalid data type");
						return;
					}
				}
				
				// Prefixes are checked on the raw text and on what Util.extractTwitterLink returns
				// for it, so a Twitter link inside longer text still matches, though the intent
				// carries the whole text.
				if(pasteData.startsWith("https://vine.co/v/") || pasteData.startsWith("http://vine.co/v/") ||
						pasteData.startsWith("https://www.vine.co/v/") || pasteData.startsWith("http://www.vine.co/v/") || 
						pasteData.startsWith("https://twitter.com") || pasteData.startsWith("http://twitter.com") ||
						pasteData.startsWith("https://www.twitter.com") || pasteData.startsWith("http://www.twitter.com") || 
						Util.extractTwitterLink(pasteData).startsWith("https://www.twitter.com") || 
						Util.extractTwitterLink(pasteData).startsWith("http://www.twitter.com") ||
						Util.extractTwitterLink(pasteData).startsWith("https://twitter.com") || 
						Util.extractTwitterLink(pasteData).startsWith("http://twitter.com")){
					Intent intent = 
							new Intent(getApplicationContext(),
									ServiceCatchActivity.class);				
					// A service is not an activity context, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// ServiceCatchActivity receives the text under the extra key "url".
					intent.putExtra("url", pasteData);
					getApplicationContext().startActivity(intent);
				}
			}
		}
	}
}
