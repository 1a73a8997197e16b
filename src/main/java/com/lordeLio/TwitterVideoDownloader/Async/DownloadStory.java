/*
 * Fetches a StoryInfo for a pasted link on a background thread and hands the result to whichever
 * activity started the task. mOriginalCall picks that activity: 1 means MainActivity, and
 * onPreExecute treats any other value as ServiceCatchActivity. doInBackground fills mSi, and
 * onPostExecute reads it back on the UI thread to show an error toast, show a private-content
 * toast or pass the story on, clearing the loading flag for the call codes each branch lists.
 */
package com.lordeLio.TwitterVideoDownloader.Async;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.lordeLio.TwitterVideoDownloader.Activity.MainActivity;
import com.lordeLio.TwitterVideoDownloader.Activity.ServiceCatchActivity;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.Debug;
import com.lordeLio.TwitterVideoDownloader.Util.StoryInfo;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

import java.net.MalformedURLException;
import java.net.URL;

public class DownloadStory extends AsyncTask<URL, Integer, Long> {
	
	StoryInfo mSi = null;
	String mShortCode = "";
	Activity mActivity = null;
	/**
	 * Call code: 1 routes to MainActivity, while 2, 3 and 100 route to ServiceCatchActivity.
	 */
	int mOriginalCall = 1;
	
	public DownloadStory(Activity act, String shortCode,int originalCall) {
		mActivity = act;
		mShortCode = shortCode;
		mOriginalCall = originalCall;
	}

	protected Long doInBackground(URL... urls) {
		// A link containing "vine" in any case goes whole to Util.GetStory, and anything else is
		// parsed as a URL.
		if(mShortCode.toLowerCase().contains("vine")){
			mSi = Util.GetStory(mShortCode);
		}else{
			try {
				URL uri = new URL(mShortCode);
				// The last non-empty path segment is passed on, or an empty string when there is
				// none.
				String[] segments = uri.getPath().split("/");
				// Example: path "/user/status/123" splits to "", "user", "status", "123" and
				// passes "123"; path "/" splits to an empty array and passes "".
				mSi = Util.GetTwitterStory(segments.length == 0 ? "" : segments[segments.length-1].trim());
			} catch (MalformedURLException e) {
				// A malformed link leaves mSi null, so onPostExecute shows the generic error
				// toast.
				Log.d("doInBackground", e.toString());
			}	
		}
		// The result travels through mSi, not through this return value.
		return 0L;
	}
	
	
	@Override
	protected void onCancelled() {
		Debug.e("DownloadStory", "task canceled");
	}
	
	@Override
	protected void onPreExecute() {
		if(mOriginalCall == 1)((MainActivity) mActivity).setOnLoading(true);
		else ((ServiceCatchActivity) mActivity).setOnLoading(true);
	}
	
	@Override
    protected void onPostExecute(Long result) {
		
		Debug.e("DownloadStory", "onPostExecute return");
		// A cancelled task skips every branch, so the loading flag set in onPreExecute stays on.
		if(isCancelled()){
			Debug.e("DownloadStory", "onPostExecute return");
		} else if(mSi == null){
			Util.showToast(mActivity, mActivity.getString(R.string.error));
			if(mOriginalCall == 1)((MainActivity) mActivity).setOnLoading(false);
			if(mOriginalCall == 2 || mOriginalCall == 3 || mOriginalCall == 100){
				((ServiceCatchActivity) mActivity).setOnLoading(false);
			}
		}else if(mSi.videoHQ == null || mSi.videoHQ.equals("")){
			Util.showToast(mActivity, mActivity.getString(R.string.unavailable_private_content));
			if(mOriginalCall == 1)((MainActivity) mActivity).setOnLoading(false);
			if(mOriginalCall == 2 || mOriginalCall == 3 || mOriginalCall == 100)((ServiceCatchActivity) mActivity).setOnLoading(false);
		}else{
			// Only codes 1, 2 and 100 use a successful story: MainActivity adds it at the
			// beginning, and ServiceCatchActivity prepares it before Util.AddAndSaveStory receives
			// it.
			if(mOriginalCall == 1){
				((MainActivity) mActivity).AddStoryInBeginning(mSi);
				((MainActivity) mActivity).setOnLoading(false);
			} else if(mOriginalCall == 2 || mOriginalCall == 100){
				((ServiceCatchActivity) mActivity).setOnLoading(false);
				((ServiceCatchActivity) mActivity).prepare(mSi);
				Util.AddAndSaveStory(mSi);
			}	
		}
    }
	

}
