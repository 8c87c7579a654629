/*
 * Plays one Media item with ads through a VideoPlayerController and shows a header with title,
 * view count, share, comment and download controls above a list of related videos. The host calls
 * prepareVideo, which only stores the item while the controller is null, and initUi ends by
 * calling prepareVideo again with the stored item. An item with no hid first goes through
 * getVideoDetails and parseData, which fill hid, download_link and url; then showVideoInfo and
 * loadVideo run. loadVideo also queues the related-videos request, whose parsed results are
 * appended to tableData for RelatedVideoAdapter, and tapping a row repeats the load for that row's
 * item. Both Volley requests share HTTP_TAG so onDestroy can cancel them together.
 */
package com.draralia.kralspor.videoplayerapp;

import android.Manifest;
import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.rxdownloader.RxDownloader;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mikepenz.iconics.view.IconicsImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.draralia.kralspor.BaseActivity;
import com.draralia.kralspor.MainApplication;
import com.draralia.kralspor.PhotoComments;
import com.draralia.kralspor.R;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.Media;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Fragment which represents the full video example, using VideoPlayerWithAdPlayback.
 */
public class VideoFragment extends Fragment {
    /**
     * Request code passed with the storage permission request in checkExternalPermission.
     */
    private static final int PERMISSION_RQ = 84;
    /**
     * Tag under which the Volley requests are queued, so onDestroy can cancel every pending one
     * with a single call.
     */
    private static final String HTTP_TAG = "video_detail";

    /**
     * The host must implement this: onAttach casts the context to it, and onCreateView calls it
     * once the views exist so the host can apply its layout.
     */
    public interface OnVideoFragmentViewCreatedListener {
        void onVideoFragmentViewCreated();
    }

    /**
     * Binds tableData to rows of the related list. As an inner class it reads the fragment's
     * tableData, activity and glideRequestOptions directly, so it can only be built after onAttach
     * has set activity.
     */
    public class RelatedVideoAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private ViewHolder holder;

        public RelatedVideoAdapter() {
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Counts only videos; the ListView adds the header row on top, which is why the click
            // listener shifts positions by one.
            return tableData.size();
        }

        public Object getItem(int position) {
            return tableData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated and its child views cached in a ViewHolder only when no recycled
         * row is given; a recycled row reuses the holder kept in its tag, so the lookups run once
         * per row view.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.video_related_row, null);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.total = (TextView)convertView.findViewById(R.id.total);
                holder.image = (ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Media p = tableData.get(position);

            // The view count is shown as the number followed by a fixed suffix, the same format
            // showVideoInfo uses in the header.
            holder.total.setText(p.total_item+" izlenme");
            holder.title.setText(p.title);
            // A late or failed image load leaves the empty drawable from glideRequestOptions in
            // place.
            Glide.with(activity).load(p.thumb_image).apply(glideRequestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(holder.image);
            return convertView;
        }

        private class ViewHolder {
            public TextView title;
            public TextView total;
            public ImageView image;
        }
    }
    /**
     * Host activity cast in onAttach; the adapter and every Glide call use it as their context.
     */
    private BaseActivity activity;
    /**
     * Set in onAttach from the context; notified at the end of onCreateView.
     */
    private OnVideoFragmentViewCreatedListener mViewCreatedCallback;
    /**
     * Null until initUi runs; prepareVideo, loadVideoX, onPause and onResume all use that null
     * check to tell whether the views exist yet.
     */
    private VideoPlayerController mVideoPlayerController;
    /**
     * Parent whose children makeFullscreen hides or shows; null before initUi.
     */
    private LinearLayout mVideoExampleLayout;
    private ProgressBar spinner;
    private Button downloadButton;
    /**
     * Related videos for the current item; each related response appends to it, and picking a row
     * clears it before the next load.
     */
    private ArrayList<Media> tableData = new ArrayList<>();
    /**
     * Item being played; its hid, download_link and url may be filled in later by parseData.
     */
    private Media currentVideo;
    private RelatedVideoAdapter adapter;
    private ImageView backImage;
    private LinearLayout headerView;
    private TextView videoTitle;
    private TextView videoWatchCount;
    /**
     * Shared by the adapter and the header image: the same empty drawable serves as placeholder
     * and error image, and the memory cache is skipped.
     */
    private RequestOptions glideRequestOptions = new RequestOptions()
            .placeholder(R.drawable.empty)
            .error(R.drawable.empty)
            .skipMemoryCache(true);

    /**
     * Returns true only when the storage write permission is already granted. Otherwise it starts
     * the system request and returns false at once, so the caller stops and the user must tap
     * again after granting.
     */
    private boolean checkExternalPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // No explanation needed, we can request the permission.

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_RQ);

            return false;
        }
        else { return true;}
    }

    private void downloadVideo() {
        // download_link stays null until parseData fills it, so a tap before the details arrive
        // only shows a toast.
        if (currentVideo.download_link == null) {
            Toast.makeText(getActivity(),"Lütfen bekleyiniz",Toast.LENGTH_LONG).show();
            return;
        }
        boolean externalPermission = checkExternalPermission();
        if (!externalPermission) {
            Toast.makeText(getActivity(),"SD Karta yazma izni vermeniz gerekmektedir.",Toast.LENGTH_LONG).show();
            return;
        }
        // The bottom info sheet is shown only after both checks pass, just before the download
        // starts.
        showBottomDialog();

        // Stays disabled until showVideoInfo runs for the next video, or the download fails.
        downloadButton.setEnabled(false);
        downloadButton.setClickable(false);

        // The saved file is named after the last path segment, so a link ending in /clips/a.mp4
        // gives a.mp4; a link with no slash gives -1 here and the whole link is used.
        int index = currentVideo.download_link.lastIndexOf('/');
        String fileName = currentVideo.download_link.substring(index+1);

        // Only onError acts; success and progress callbacks do nothing.
        RxDownloader.getInstance(getActivity())
                .download(currentVideo.download_link, fileName)
                .subscribe(new Subscriber<String>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        // The user is told, and the button lets the download be tried again.
                        Toast.makeText(activity,"Video indirilemedi.",Toast.LENGTH_LONG).show();
                        downloadButton.setEnabled(true);
                        downloadButton.setClickable(true);
                    }
                    @Override public void onNext(String path) {}
                });
    }

    /**
     * Shows the spinner and queues a GET for the videos related to currentVideo.hid. A response
     * goes through parseRelatedVideos, which hides the spinner; an error hides it here and leaves
     * the list unchanged.
     */
    private void getRelatedVideos() {
        spinner.setVisibility(View.VISIBLE);
        String url = "http://media.example/index2.php?modul=video&dosya=android_releated&id="+currentVideo.hid;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseRelatedVideos(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                spinner.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("device", "android");
                headers.put("s", "YOUR_API_SECRET");

                return headers;
            }

        };

        // Adding request to request queue
        MainApplication.getInstance().addToRequestQueue(strReq, HTTP_TAG);
    }

    /**
     * Same related-videos request as getRelatedVideos, but through WebServiceClient with a timeout
     * argument of 10000 and the result appended directly to tableData.
     */
    private void getRelatedVideosX() {
        spinner.setVisibility(View.VISIBLE);
        String url = "http://media.example/index2.php?modul=video&dosya=android_releated&id="+currentVideo.hid;
        new WebServiceClient(getActivity(),RequestTypes.VIDEO_LIST,url,10000, "GET",null,new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> result, String error, double statusCode) {
                // An error or an empty list leaves tableData as it is, but the spinner is hidden
                // in both cases.
                if (error == null && result.size() != 0) {
                    tableData.addAll((List<Media>) result);
                    adapter.notifyDataSetChanged();
                }
                spinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the item's video_url; parseData then completes currentVideo and starts playback. On
     * an error only the spinner is hidden, so nothing plays.
     */
    private void getVideoDetails() {
        spinner.setVisibility(View.VISIBLE);
        String url = currentVideo.video_url;

        StringRequest strReq = new StringRequest(Request.Method.GET,
             url, new Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {
                     parseData(response);
                 }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    spinner.setVisibility(View.GONE);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();

                    headers.put("device", "android");
                        headers.put("s", "YOUR_API_SECRET");

                    return headers;
                }

            };

        // Adding request to request queue
        MainApplication.getInstance().addToRequestQueue(strReq, HTTP_TAG);

    }
    /**
     * Wires all views, builds the controller and ends by replaying prepareVideo. headerView is
     * inflated on its own and added as the list header, so the header controls are looked up in it
     * rather than in v.
     */
    private void initUi(View v) {
        VideoPlayerWithAdPlayback videoPlayerWithAdPlayback =
            (VideoPlayerWithAdPlayback) v.findViewById(R.id.videoPlayerWithAdPlayback);
        View contentPlayButton = v.findViewById(R.id.playButton);
        View adUiContainer = v.findViewById(R.id.videoContainer);

        mVideoExampleLayout = (LinearLayout) v.findViewById(R.id.videoExampleLayout);
        spinner = (ProgressBar)v.findViewById(R.id.spinner);
        backImage = (ImageView) v.findViewById(R.id.back_image);
        headerView = (LinearLayout)View.inflate(getActivity(),R.layout.video_header,null);
        videoTitle = (TextView)headerView.findViewById(R.id.title);
        videoWatchCount = (TextView)headerView.findViewById(R.id.total);
        adapter = new RelatedVideoAdapter();
        ListView list = (ListView)v.findViewById(R.id.list_view);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        list.addHeaderView(headerView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header row, so list position 1 is tableData index
                // 0, and a tap on the header row itself picks no video.
                if (position < 1)
                    return;

                // The player is paused before the switch so the old video stops while the new one
                // is set up.
                mVideoPlayerController.pause();
                // The item is read before the clear below, which would otherwise empty the list it
                // comes from.
                currentVideo = tableData.get(position-1);
                // Clearing lets the related request started by loadVideo fill the list for the new
                // item instead of appending to the old one.
                tableData.clear();;
                adapter.notifyDataSetChanged();
                showVideoInfo();
                loadVideo();
            }
        });
        // Built from the layout's player, play button and ad container, a language code and no ad
        // listeners.
        mVideoPlayerController = new VideoPlayerController(getActivity(), videoPlayerWithAdPlayback,
                contentPlayButton, adUiContainer, "tr", null /* adsLoadedListener */,
                null /* adEventListener */);

        downloadButton = (Button)headerView.findViewById(R.id.download);

        IconicsImageView whatsapp = (IconicsImageView) headerView.findViewById(R.id.whatsapp);
        IconicsImageView facebook = (IconicsImageView) headerView.findViewById(R.id.facebook);
        IconicsImageView twitter = (IconicsImageView) headerView.findViewById(R.id.twitter);

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWhatsapp();
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFacebook();
            }
        });
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTwitter();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });
        TextView comments = (TextView)headerView.findViewById(R.id.comments);
        comments.setText("YORUMLAR ("+currentVideo.total_comment+")");

        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });

        // A host call to prepareVideo before this view existed only stored the item, so it is
        // replayed now that the controller is set.
        if (currentVideo != null)
            prepareVideo(currentVideo);
    }
    private void openComments() {
        // Playback is paused before the comments screen covers the fragment.
        mVideoPlayerController.pause();
        Intent intent = new Intent(getActivity(), PhotoComments.class);
        intent.putExtra("hid", currentVideo.hid);
        intent.putExtra("type", 3);
        startActivity(intent);
    }
    /**
     * Copies only hid, download_link and url from the first parsed item into currentVideo, keeping
     * its title, thumbnail and counts. Because hid is then set, a later prepareVideo for this item
     * goes straight to loadVideo.
     */
    private void parseData(String response) {
        GeneralJSONParser parser = new GeneralJSONParser(response, RequestTypes.VIDEO_DETAIL, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> result, String error, double status) {
                if (error == null && result.size() != 0) {
                    Media m = (Media)result.get(0);
                    currentVideo.hid = m.hid;
                    currentVideo.download_link = m.download_link;
                    currentVideo.url = m.url;
                    showVideoInfo();
                    loadVideo();
                }
                spinner.setVisibility(View.GONE);
            }
        });
    }

    private void parseRelatedVideos(String response) {
        // Parsed results are appended, so the list only shows the new item's videos if it was
        // cleared first, as the row click does.
        GeneralJSONParser parser = new GeneralJSONParser(response, RequestTypes.VIDEO_LIST, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> result, String error, double status) {
                if (error == null && result.size() != 0) {
                    tableData.addAll((List<Media>) result);
                    adapter.notifyDataSetChanged();
                }
                spinner.setVisibility(View.GONE);
            }
        });
     }
    private void shareFacebook() {
        // When the dialog can't show link content, nothing happens and the user gets no message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(currentVideo.title)
                    .setContentUrl(Uri.parse(currentVideo.url))
                    .build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
        }
    }
private void shareTwitter() {
    URL url = null;
    // A url that fails to parse leaves url null, so the toast below is shown instead of the
    // composer.
    try {
        url = new URL(currentVideo.url);
    } catch (Exception e) { }
    if (url == null) {
        Toast.makeText(getActivity(),"Url error",Toast.LENGTH_SHORT).show();
        return;
    }
    TweetComposer.Builder builder = new TweetComposer.Builder(getActivity()).text(currentVideo.title).url(url);
    builder.show();
}
    /**
     * Sends the title, a space, then the url as plain text. It lists every activity that accepts
     * such a send and targets the first one whose package starts with com.whatsapp; if none
     * matches, only a toast is shown.
     */
    private void shareWhatsapp() {
         Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
         whatsappIntent.setType("text/plain");
         whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, currentVideo.title+" "+currentVideo.url);
         PackageManager pm = getActivity().getApplicationContext().getPackageManager();
         List<ResolveInfo> activityList = pm.queryIntentActivities(whatsappIntent, 0);
         boolean isWhatsApp = false;
         for (ResolveInfo app : activityList) {
             if ((app.activityInfo.packageName).startsWith("com.whatsapp")) {
                 final ComponentName name = new ComponentName(app.activityInfo.applicationInfo.packageName, app.activityInfo.name);
                 isWhatsApp = true;
                 whatsappIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                 // NEW_TASK and NO_HISTORY make the share screen open in its own task and leave no
                 // entry to return to.
                 whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_NO_HISTORY);
                 whatsappIntent.setComponent(name);
                 break;
             }
         }
         if (isWhatsApp) {
             startActivity(whatsappIntent);
         }
         else {
             Toast.makeText(getActivity(),"Whatsapp uygulaması bulunamadı.",Toast.LENGTH_SHORT).show();
         }
    }

    /**
     * Cancelable sheet at the bottom showing a fixed layout; nothing in it is wired to actions.
     */
    private void showBottomDialog() {
        com.orhanobut.dialogplus.ViewHolder holderHeader = new com.orhanobut.dialogplus.ViewHolder(R.layout.video_download_bottom_info);
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setContentHolder(holderHeader)
                .create();
        dialog.show();

    }

    /**
     * Refreshes the header for currentVideo, re-enables the download button and flashes the title
     * for one second; the animation listener's methods are empty.
     */
    private void showVideoInfo() {
        videoTitle.setText(currentVideo.title);
        videoWatchCount.setText(currentVideo.total_item+" izlenme");
        Glide.with(activity).load(currentVideo.thumb_image).apply(glideRequestOptions)
                .transition(DrawableTransitionOptions.withCrossFade()).into(backImage);
        downloadButton.setEnabled(true);
        downloadButton.setClickable(true);
        TextView comments = (TextView)headerView.findViewById(R.id.comments);
        comments.setText("YORUMLAR ("+currentVideo.total_comment+")");

                YoYo.with(Techniques.Flash)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .playOn(videoTitle);
    }

    public VideoPlayerController getVideoPlayerController() {
        return mVideoPlayerController;
    }

    /**
     * Always false, so in makeFullscreen leaving fullscreen makes the hidden children visible
     * again.
     */
    public boolean isVmap() {
        return false;
    }

    /**
     * Queues the related request, then puts the item's url in place of every [URL] marker in the
     * ad tag resource. It passes download_link to the controller as the content before calling
     * requestAndPlayAds. String.replace throws on a null url.
     */
    public void loadVideo() {
        getRelatedVideos();
        String ad = getString(R.string.ad_tag_url);
        String newAd = ad.replace("[URL]", currentVideo.url);
        mVideoPlayerController.setContentVideo(currentVideo.download_link);
        mVideoPlayerController.setAdTagUrl(newAd);
        mVideoPlayerController.requestAndPlayAds();
    }

    /**
     * Stores the given video and, once the player exists, loads it with a fixed ad tag URL.
     */
    public void loadVideoX(Media cur) {
        if (mVideoPlayerController == null) {
            currentVideo = cur;
        }
        else {
            currentVideo = cur;
            getRelatedVideos();
            String adTagUrl = getString(R.string.ad_tag_url);

            // Unlike loadVideo, the marker is filled with a fixed address rather than the item's
            // url, and the header thumbnail is reloaded here.
            String newAd = adTagUrl.replace("[URL]", "http://www.portal.example");
            mVideoPlayerController.setContentVideo(currentVideo.download_link);
            mVideoPlayerController.setAdTagUrl(newAd);
            Glide.with(activity).load(currentVideo.thumb_image).apply(glideRequestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade()).into(backImage);
            mVideoPlayerController.requestAndPlayAds();
        }
    }

    /**
     * In fullscreen every child of the example layout except the video container is hidden, and
     * otherwise they are shown. It returns early when called before initUi, which MyActivity can
     * do from onCreate or a configuration change.
     */
    public void makeFullscreen(boolean isFullscreen) {
        boolean isVmap = isVmap();

        // If VMAP, we make all views except the video container invisible.
        if (mVideoExampleLayout == null) {
            return;
        }

        for (int i = 0; i < mVideoExampleLayout.getChildCount(); i++) {
            View nextChild = mVideoExampleLayout.getChildAt(i);
            if (nextChild.getId() != R.id.videoContainer) {
                if (isFullscreen) {
                    nextChild.setVisibility(View.GONE);
                } else {
                    nextChild.setVisibility(isVmap ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // activity comes from getActivity() and the listener from context; when the host doesn't
        // implement the listener, the cast fails and is rethrown with a message naming the
        // interface.
        try {
            activity = (BaseActivity)getActivity();
            mViewCreatedCallback = (OnVideoFragmentViewCreatedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement "
                    + OnVideoFragmentViewCreatedListener.class.getName());
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_video, container, false);

        initUi(v);

        // Called after initUi so the host's orientAppUi finds mVideoExampleLayout set.
        if (mViewCreatedCallback != null) {
            mViewCreatedCallback.onVideoFragmentViewCreated();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops queued responses from reaching parseData or parseRelatedVideos
        // after the fragment is gone.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
    }

    @Override
    public void onPause() {
        // The controller exists only once the view is built, hence the null check.
        if (mVideoPlayerController != null) {
            mVideoPlayerController.pause();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // On a grant nothing is started, so the user taps download again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
        else {
            // A denial shows the same toast downloadVideo gave when it started the request.
            Toast.makeText(getActivity(),"SD Karta yazma izni vermeniz gerekmektedir.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        // Resumes the controller only if initUi has built it.
        if (mVideoPlayerController != null) {
            mVideoPlayerController.resume();
        }

        super.onResume();
    }

    /**
     * Before initUi this only stores cur. Afterwards it works on currentVideo as already stored: a
     * null hid means the details must be fetched first, otherwise playback loads directly.
     */
    public void prepareVideo(Media cur) {
        if (mVideoPlayerController == null) {
            currentVideo = cur;
        }
        else {
            showVideoInfo();
            if (currentVideo.hid == null) {
                getVideoDetails();
            }
            else {
                loadVideo();
            }
        }
    }
}
