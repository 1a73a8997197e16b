/*
 * Builds one of three tab pages, chosen by the integer position that newInstance stores in the
 * fragment's arguments. Position 0 gives a download page whose buttons open an external app or
 * take a link from the clipboard and start a DownloadStory. Position 1 gives a story list, and any
 * other position gives a list of other apps. The views and adapters for the lists are stored in
 * fields of the hosting MainActivity, so that activity owns them and updateData can later replace
 * the adapter on the RecyclerView created here. onAttach must set mActivity and onCreate must read
 * position before onCreateView uses either.
 */
package com.lordeLio.TwitterVideoDownloader.View;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lordeLio.TwitterVideoDownloader.Activity.MainActivity;
import com.lordeLio.TwitterVideoDownloader.Adapter.InstagramAdapter;
import com.lordeLio.TwitterVideoDownloader.Adapter.MoreListAdapter;
import com.lordeLio.TwitterVideoDownloader.Async.DownloadStory;
import com.lordeLio.TwitterVideoDownloader.R;
import com.lordeLio.TwitterVideoDownloader.Util.Debug;
import com.lordeLio.TwitterVideoDownloader.Util.ItemMoreListAdapter;
import com.lordeLio.TwitterVideoDownloader.Util.Util;

import java.util.ArrayList;
import java.util.List;

public class SuperAwesomeCardFragment extends Fragment {
    /**
     * Key under which newInstance stores the page index and onCreate reads it back, so the index
     * is restored when the system recreates the fragment from its arguments.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Page index: 0 is the download page, 1 the story list, and any other value the list of other
     * apps.
     */
    private int position;

    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Builds a new adapter from getStoriesFromStorage, not from the getStories used when the page
     * is created, and sets it on the RecyclerView assigned in onCreateView at position 1; before
     * that page's view exists, mRecyclerView has not been set by this class.
     */
    public void updateData(int pos) {
        ((MainActivity) mActivity).mRVAdapter = new InstagramAdapter(mActivity, ((MainActivity) mActivity).getStoriesFromStorage());
        ((MainActivity) mActivity).mRecyclerView.setAdapter(((MainActivity) mActivity).mRVAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that listener callbacks can reach the host; it must be set before onCreateView,
        // which casts it to MainActivity.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle from newInstance; a fragment built any other way has no
        // arguments to read.
        position = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (position == 0) { // fragment_download
            // Inflates with container's context and attachToRoot false, so a null container cannot
            // be used here and the fragment framework adds the view itself.
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.download, container, false);
            this.mOpenTwitter = (Button) v.findViewById(R.id.open_twitter);
            this.mPasteInstagram = (Button) v.findViewById(R.id.paste_insta);
            this.mEdUrlInstagram = (EditText) v.findViewById(R.id.url_insta);
            // Called only after the three views are found, because the listeners dereference them.
            SetListener(position);
        } else if (position == 1) { // fragment_repost
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.repost, container, false);
            // RecycleView
            if(mActivity == null)
            {
                // Only logs; execution continues into the casts below either way.
                Debug.e("SACF","mActivity null");
            }
            ((MainActivity) mActivity).mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
            ((MainActivity) mActivity).mRecyclerView.setHasFixedSize(true);
            ((MainActivity) mActivity).mLlm = new LinearLayoutManager(mActivity);
            ((MainActivity) mActivity).mLlm.setOrientation(LinearLayoutManager.VERTICAL);
            ((MainActivity) mActivity).mRecyclerView.setLayoutManager(((MainActivity) mActivity).mLlm);
            ((MainActivity) mActivity).mRVAdapter = new InstagramAdapter(mActivity, ((MainActivity) mActivity).getStories());
            ((MainActivity) mActivity).mRecyclerView.setAdapter(((MainActivity) mActivity).mRVAdapter);
            ((MainActivity) mActivity).mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder _holder) {
                    // Only holders of InstagramAdapter's type are asked to release their
                    // resources; any other holder is passed over.
                    if (_holder instanceof InstagramAdapter.InstagramViewHolder)
                        ((InstagramAdapter.InstagramViewHolder) _holder).recycleView(mActivity);
                }
            });
        } else { // fragment_more
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.more, container, false);
            ((MainActivity) mActivity).listview_more = (ListView) v.findViewById(R.id.listview_more);
            // Each entry holds a display name, a description, an icon, a package name and an
            // activity name; all but the display name come from string resources.
            List<ItemMoreListAdapter> lst = new ArrayList<ItemMoreListAdapter>();
            lst.add(new ItemMoreListAdapter("EZ Repost", mActivity.getString(R.string.ez_repost_content), R.drawable.ez_repost,
                    mActivity.getString(R.string.ez_repost_package), mActivity.getString(R.string.ez_repost_activity_name)));
            lst.add(new ItemMoreListAdapter("InSave", mActivity.getString(R.string.ezinsave_content), R.drawable.ez_insave,
                    mActivity.getString(R.string.ezinsave_package), mActivity.getString(R.string.ezinsave_activity_name)));
            lst.add(new ItemMoreListAdapter("HashTags Pro", mActivity.getString(R.string.hashtagspro_content), R.drawable.hashtags_pro,
                    mActivity.getString(R.string.hashtagspro_package), mActivity.getString(R.string.hashtagspro_activity_name)));
            lst.add(new ItemMoreListAdapter("ZSelfie", mActivity.getString(R.string.z_selfie_content), R.drawable.z_selfie,
                    mActivity.getString(R.string.z_selfie_package), mActivity.getString(R.string.z_selfie_activity_name)));

            ((MainActivity) mActivity).mMoreAdapter = new MoreListAdapter(mActivity, R.layout.item_more_row, lst);
            ((MainActivity) mActivity).listview_more.setAdapter(((MainActivity) mActivity).mMoreAdapter);
        }
        // Each of the three branches assigns v, so one page view is always returned.
        return v;
    }

    private Button mOpenTwitter;
    private Button mPasteInstagram;
    private EditText mEdUrlInstagram;
    /**
     * Set by onAttach to this fragment's activity; every cast to MainActivity below assumes that
     * activity is a MainActivity.
     */
    private Activity mActivity;

    /**
     * Only case 0 attaches listeners; cases 1 and 2 do nothing, so the list pages work only
     * through the adapters set in onCreateView.
     */
    private void SetListener(final int pos) {
        switch (pos) {
            case 0:
                mOpenTwitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.checkTwitterInstalled(getActivity().getApplicationContext())) {
                            // The install check just above guards this call, since
                            // getLaunchIntentForPackage returns null when the package has no
                            // launchable activity.
                            Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage("com.twitter.android");
                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            startActivity(launchIntent);
                            // The notification is posted only when the clipboard listener is
                            // unavailable, so the user has a tap target back into MainActivity
                            // after copying a link.
                            if(!Util.primaryClipChangedListenerIsAvaliable())
                            {
                                showNotification();
                            }
                        } else {
                            Util.showToast(mActivity, getString(R.string.error_install_twitter));
                        }
                    }
                });
                mPasteInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lay URL tu clip Board
                        String url = Util.getTextFromClipBoard(mActivity);
                        // The link is extracted before it is shown, so the field and the validity
                        // check both use the extracted value and not the raw clipboard text.
                        url = Util.extractTwitterLink(url);

                        mEdUrlInstagram.setText(url);
                        if (Util.IsValidUrl(url)) {
                            // The download runs only for a URL that passes IsValidUrl; otherwise
                            // the user gets a toast and nothing starts.
                            new DownloadStory(mActivity, url, 1).execute();
                        } else {
                            Util.showToast(mActivity, getString(R.string.url_no_valid));
                        }
                    }
                });
                break;
            case 1:
                break;
            case 2:
                break;
        }
    }

    /**
     * Posts a notification that reopens MainActivity when tapped and closes itself once tapped.
     */
    public void showNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mActivity)
                        .setSmallIcon(R.mipmap.ic_icon)
                        .setContentTitle(getString(R.string.resume_insave))
                        .setContentText(getString(R.string.paste_instagram_share_url));
        mBuilder.setVibrate(new long[]{500, 1000});
        mBuilder.setAutoCancel(true);
        // open when tap notification
        Intent resultIntent = new Intent(mActivity, MainActivity.class);
        // Request code 0 and flags 0 mean that repeated calls with an equal intent get the same
        // PendingIntent back.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mActivity.getApplicationContext(),
                        0,
                        resultIntent,
                        0
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification no = mBuilder.build();
        // Clearing defaults after build turns off the default sound, vibration and lights, so only
        // the explicit vibrate pattern set above applies.
        no.defaults = 0;
        // Repeats on the built object the auto-cancel that the builder already set, so a tap
        // dismisses it. The fixed id passed to notify makes each new call replace the previous
        // notification instead of adding another.
        no.flags |= Notification.FLAG_AUTO_CANCEL;
        // Issues the notification.
        mNotificationManager.notify(42, no);
    }
}
