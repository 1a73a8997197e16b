/*
 * Writes a bitmap as a JPEG into the app data directory off the UI thread and reports the outcome
 * to the launching activity. mOrigin picks that activity: 1 is RepostActivity, 2 is MainActivity
 * and 3 is ServiceCatchActivity. For those three origins, the finally block in doInBackground
 * calls setImageSaved on the worker thread with the result flag, the target path, the spy and
 * repost flags and a built caption. onPostExecute then shows a saved message for origins 1 and 2,
 * unless spy mode is on.
 */
package com.lordeLio.TwitterVideoDownloader.Async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;

import com.lordeLio.TwitterVideoDownloader.Activity.MainActivity;
import com.lordeLio.TwitterVideoDownloader.Activity.RepostActivity;
import com.lordeLio.TwitterVideoDownloader.Activity.ServiceCatchActivity;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

import java.io.File;
import java.io.FileOutputStream;

public class SampleSaver extends AsyncTask<Integer, Integer, Boolean> {

	/**
	 * Set in doInBackground and read in onPostExecute, which ignores its own Boolean argument.
	 */
	boolean imageSaved = false;
	String mName,mCaption,mUsername;
	Activity mActivity;
	boolean mSpyMode, mRepost;
	Bitmap mBitmap;
	int mOrigin;
	
	public SampleSaver(Activity activity, Bitmap bmp, String name, Boolean spymode, Boolean repost,String caption, int origin, String username){
		mName = name;
		mActivity = activity;
		mSpyMode = spymode;
		mRepost = repost;
		mBitmap = bmp;
		mCaption = caption;
		mOrigin = origin;
		mUsername = username;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		
		
		File mSamples = new File(Util.getAppDataPath());
		if (!mSamples.exists()) {
			Log.d("CAMERA", "Creating samples dir");
			// The directory, with any missing parents, must exist first; otherwise opening the
			// stream throws and the catch records a failed save.
			mSamples.mkdirs();
		} else {
			Log.d("CAMERA", Util.getAppDataPath());
		}
		FileOutputStream outStream = null;
		String path = null;
		try {
			// A null or recycled bitmap skips writing and reports failure without throwing.
			if (mBitmap != null && !mBitmap.isRecycled()) {

				outStream = new FileOutputStream(Util.getAppDataPath() + mName + ".jpg");
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				// The file is closed before the scan, so the scanner sees the complete JPEG.
				outStream.close();
				path = Util.getAppDataPath() + mName + ".jpg";
				// Asks the media scanner to index the new file so that gallery apps list it.
				MediaScannerConnection.scanFile(mActivity.getApplicationContext(), new String[] { path }, null, null);
				imageSaved = true;
			}else{
				imageSaved = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			imageSaved = false;
		} finally {
			// Runs on success and on failure, so the activity hears about both; the path is passed
			// even when nothing was written.
			if(mOrigin == 1)((RepostActivity) mActivity).setImageSaved(imageSaved, Util.getAppDataPath() + mName + ".jpg", mSpyMode, mRepost,getCaption());
			else if(mOrigin == 2) ((MainActivity) mActivity).setImageSaved(imageSaved, Util.getAppDataPath() + mName + ".jpg", mSpyMode, mRepost,getCaption());
			else if(mOrigin == 3) ((ServiceCatchActivity) mActivity).setImageSaved(imageSaved, Util.getAppDataPath() + mName + ".jpg", mSpyMode, mRepost,getCaption());
		}
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {

		super.onPostExecute(result);
		
		// No message is shown for origin 3, for spy mode or for a failed save.
		if (!mSpyMode && imageSaved){
			if(mOrigin == 1)((RepostActivity) mActivity).ShowMessageSaved(mActivity.getString(R.string.media_saved) + " " + Util.getAppDataPath() + mName + ".jpg");
			else if(mOrigin == 2) ((MainActivity) mActivity).ShowMessageSaved(mActivity.getString(R.string.media_saved) + " " + Util.getAppDataPath() + mName + ".jpg");
		}
		        
	}
	
	
	private String getCaption(){
		// Example: username "ann" and caption "hi" give the hashtag, "@ann", the localized
		// R.string.with word, the fixed handle, a blank line and then "hi".
		return "#Twloder @" + mUsername + " " + mActivity.getString(R.string.with) + " @videosaverdemo" + "\n\n" + mCaption;
	}
}
