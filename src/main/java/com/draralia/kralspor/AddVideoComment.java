/*
 * Lets a user post a comment on a news item, or a reply to a comment, with an optional short
 * front-camera video. baseInit reads the intent extras and sets up the name field; guests also get
 * an avatar grid. The record button checks storage permission and one-time consent before opening
 * the camera, and onActivityResult renames the recording and writes a JPEG thumbnail beside it. On
 * send, checkBoxes validates the form and then posts the comment directly, or first uploads video
 * and thumbnail and, on success, posts the comment with the returned URLs. The iamBusy and
 * videoUploading flags block repeated sends and, during an upload, the back key and menu.
 */
package com.draralia.kralspor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import at.grabner.circleprogress.CircleProgressView;

import com.afollestad.materialcamera.MaterialCamera;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.VideoCommentResult;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

public class AddVideoComment extends BaseActivity {

  /**
   * Request code given to the camera in openCamera and matched in onActivityResult.
   */
  private static final int CAMERA_RQ = 6969;

  /**
   * Grid adapter for a fixed set of numbered avatar images; item data and ids are not used, only
   * the position, which picks the image and is reported to avatarSelected on tap.
   */
  class AvatarAdapter extends BaseAdapter {

    private AddVideoComment mContext;

    // Gets the context so it can be used later
    public AvatarAdapter(AddVideoComment context) {
      mContext = context;
    }

    public int getCount() {
      // Positions 0 to 79 map to avatar numbers 1 to 80.
      return 80;
    }

    public Object getItem(int position) {
      return null;
    }

    public long getItemId(int position) {
      return 0;
    }

    // Use this method to create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ImageView imageView;

      // Only freshly created views get the square avatarWidth size and scale type; recycled views
      // keep theirs.
      if (convertView == null) {
        // If it's not recycled, initialize some attributes
        imageView = new ImageView(mContext);
        imageView.setLayoutParams(new AbsListView.LayoutParams(avatarWidth, avatarWidth));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      } else {
        imageView = (ImageView) convertView;
      }

      // Position 0 loads avatar 1; avatarSelected applies the same +1, so the stored number
      // matches the image shown.
      String currentAvatarURL = "https://cdn.news.example/resimler/avatar/" + String.valueOf(position + 1) + ".png";
      Glide.with(mContext).load(currentAvatarURL).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

      // The listener is set on every bind, so a recycled view reports the position it now shows,
      // not the one it was created for.
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mContext.avatarSelected(position);
        }
      });

      return imageView;
    }

  }

  /**
   * Handled in onActivityResult exactly like CAMERA_RQ.
   */
  private static final int REQUEST_VIDEO_RECORD = 1337;
  private final static int PERMISSION_RQ = 84;
  private MainApplication app;
  private GridView gridView;
  private ImageView userPhoto;
  private EditText commentName;
  private VideoView videoView;
  private ImageButton deleteButton;
  private ImageButton recordButton;
  private ProgressDialog progressDialog;
  private RelativeLayout progressRL;
  private RelativeLayout rlGridView;
  private CircleProgressView progressView;
  private String newsId;
  /**
   * Above 0 the post is a reply to this comment; 0 means a comment on newsId.
   */
  private int commentId = 0;
  /**
   * "0" means no avatar chosen and stops checkBoxes; logged-in users get "" so they pass that
   * check.
   */
  private String avatarNo = "0";
  /**
   * True while the avatar grid is open; back then closes the grid, and send is ignored.
   */
  private boolean avatarListShown = false;
  /**
   * Set when the comment post starts and cleared in its callback; while set, record taps and
   * further posts are ignored.
   */
  private boolean iamBusy;
  private int avatarWidth = 40;
  private AvatarAdapter avatars;
  private ProgressBar spinner;
  RequestOptions glideRequestOptions = new RequestOptions().placeholder(R.drawable.empty).skipMemoryCache(true);
  /**
   * Empty means no recording; this decides whether the record button records or plays and whether
   * sending uploads first.
   */
  private String commentVideoPath = "";
  private String commentVideoImagePath = "";
  /**
   * Made once per screen; names both the video and its thumbnail, so a new recording reuses the
   * same names.
   */
  private String videoUUID = "";
  /**
   * True from the start of an upload until it fails, its result is rejected, or the following
   * comment post answers.
   */
  private boolean videoUploading = false;
  /**
   * Upload server's reply; its video and image URLs are copied into the comment post.
   */
  private VideoCommentResult videoCommentResult;

  /**
   * Must run after setContentView, since it looks up views, and after BaseActivity.onCreate, since
   * it uses imageLoader.
   */
  private void baseInit() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayUseLogoEnabled(true);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);

    actionBar.setTitle("Yorum Ekle");

    videoUUID = UUID.randomUUID().toString();

    app = (MainApplication) getApplication();
    // 40 dp in device pixels, used for each avatar cell.
    avatarWidth = app.convertDPtoDeviceDP(40.0f);

    Intent intent = getIntent();
    newsId = intent.getStringExtra("newsId");
    // The commentId extra is parsed as a decimal number.
    commentId = Integer.valueOf(intent.getStringExtra("commentId"));

    commentName = (EditText) findViewById(R.id.comment_name);
    spinner = (ProgressBar) findViewById(R.id.spinner);
    rlGridView = (RelativeLayout) findViewById(R.id.rl_gridview);
    gridView = (GridView) findViewById(R.id.grid_view);
    rlGridView.setVisibility(View.GONE);
    userPhoto = (ImageView) findViewById(R.id.user_photo);
    // Logged-in users post under their account name and photo, so the name is locked and no avatar
    // grid is set up.
    if (app.loginOK) {
      avatarNo = "";
      commentName.setText(app.currentUser.userUserName);
      commentName.setEnabled(false);
      imageLoader.displayImage(app.currentUser.userImageUrl, userPhoto);
    } else {

      // Guests get back the avatar and name saved from their last comment.
      avatarNo = app.getAvatarNo();
      commentName.setText(app.getUserName());

      avatars = new AvatarAdapter(this);
      gridView.setAdapter(avatars);

      userPhoto.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideKeyboard();
          showHideGridView(true);
        }
      });
    }

    videoView = (VideoView) findViewById(R.id.video_player);
    recordButton = (ImageButton) findViewById(R.id.play);
    recordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without the permission this only starts the request and returns, so the user must tap
        // again after granting it.
        if (!checkExternalPermission())
          return;

        if (iamBusy)
          return;
        // No video yet: a stored acceptance of 1 opens the camera directly; otherwise the consent
        // sheet is shown first.
        if (commentVideoPath.length() == 0) {
          SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
          if (sp.getInt("video_comment_accept", 0) == 1) {
            openCamera();
          } else {
            showBottomMenu();
          }
        } else {
          // With a video loaded the same button toggles playback.
          if (videoView.isPlaying()) {
            videoView.pause();
          } else {
            videoView.start();
          }
        }
      }
    });

    deleteButton = (ImageButton) findViewById(R.id.delete);
    deleteButton.setVisibility(View.GONE);
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDeleteMessage();
      }
    });

    progressRL = (RelativeLayout) findViewById(R.id.upload_view);
    progressView = (CircleProgressView) findViewById(R.id.circle_view);

    progressRL.setVisibility(View.GONE);

    // Matches the 0 to 100 percentage computed in the upload's onProgress.
    progressView.setMaxValue(100);
  }

  /**
   * Returns true only if storage writing is granted; otherwise it asks for it and returns false,
   * and the answer arrives in onRequestPermissionsResult.
   */
  private boolean checkExternalPermission() {
    int selfPermission = ContextCompat.checkSelfPermission(AddVideoComment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (selfPermission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(AddVideoComment.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_RQ);
      return false;
    }
    return true;
  }

  /**
   * Sends the comment text; called straight from checkBoxes when there is no video, or from the
   * upload callback once the video is stored. A non-cancelable progress dialog holds the screen
   * until the callback runs.
   */
  private void connectToWeb() {
    if (iamBusy)
      return;
    String userID = "0";
    if (app.loginOK) {
      userID = app.currentUser.userId;
    }
    hideKeyboard();
    progressDialog = ProgressDialog.show(this, "", "Yorumunuz gönderiliyor...", true);
    progressDialog.setCancelable(false);
    iamBusy = true;

    String username = commentName.getText().toString().trim();

    final RequestParams params = new RequestParams();
    // Saved so baseInit can prefill the name next time for guests.
    app.saveUserName(username);

    // No upload result when the comment is sent without a video
    String fileURL = videoCommentResult != null ? videoCommentResult.video_url : "";
    String imageURL = videoCommentResult != null ? videoCommentResult.image_url : "";

    String fileKey = "video";
    String imageKey = "video_image";

    params.put("userid", userID);
    params.put("cihaz", "android");
    params.put(fileKey, fileURL);
    params.put(imageKey, imageURL);
    params.put("isim", username);
    params.put("yorum", "59b28ccc5a4bf7ead901c8b4e57fb3ec");
    // Logged-in users always send avatar "0" along with their user id, while their avatarNo stays ""
    // so that sending again passes checkBoxes. Guests send user id "0".
    params.put("avatar", app.loginOK ? "0" : avatarNo);
    // A reply sends the parent comment id with the reply flag; a plain comment sends the news id
    // instead.
    if (commentId > 0) {
      params.put("hid", commentId);
      params.put("cevap", "1");
    } else {
      params.put("hid", newsId);
    }

    WebServiceClient client = new WebServiceClient(this, RequestTypes.ADDCOMMENT, "https://sports.news.example/kral/sayfalar/yorum_gonder.php", 10000, "POST", params, new WebServiceClientListener() {
      @Override
      public void dataReady(List<?> result, String error, double statusCode) {
        // A null error means success: the screen closes. On failure it stays open with the form
        // intact for another try.
        if (error == null) {
          Toast.makeText(AddVideoComment.this, "Yorumunuz gönderildi, editor onayından geçtikten sonra yayınlanacaktır.", Toast.LENGTH_SHORT).show();
          finish();
        } else {
          Toast.makeText(AddVideoComment.this, "Bir hata oluştu, lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
        }

        iamBusy = false;
        // A failed post after an upload frees the screen too, so the user can send again or leave.
        videoUploading = false;
        progressRL.setVisibility(View.GONE);
        progressDialog.dismiss();
      }
    });

  }

  /**
   * Removes the recorded video and thumbnail files and empties the path, so the record button
   * records again; also run when leaving the screen.
   */
  private void deleteVideo() {
    File videoFile = new File(commentVideoPath);
    if (videoFile.exists())
      videoFile.delete();

    File imageFile = new File(commentVideoImagePath);
    if (imageFile.exists())
      imageFile.delete();

    commentVideoPath = "";
    recordButton.setImageResource(R.drawable.record);
    videoView.pause();
    // Unloads the video from the player.
    videoView.setVideoURI(null);

    deleteButton.setVisibility(View.GONE);
  }

  private boolean hasCamera() {
    PackageManager packageManager = this.getPackageManager();
    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
      return true;
    return false;
  }

  /**
   * Renames the recording in its own folder, for example .../comments/abc.mp4 becomes
   * .../comments/<videoUUID>.mp4, with the thumbnail path .../comments/<videoUUID>.jpg, then loads
   * the video and saves a thumbnail frame.
   */
  private void makeReadyCommentVideo() {
    File oldFile = new File(commentVideoPath);
    String oldFileName = oldFile.getName();

    commentVideoPath = commentVideoPath.replace(oldFileName, videoUUID + ".mp4");
    commentVideoImagePath = commentVideoPath.replace(videoUUID + ".mp4", videoUUID + ".jpg");
    renameVideo(oldFile, new File(commentVideoPath));

    // The record icon is cleared while a video is loaded; deleteVideo puts it back.
    recordButton.setImageDrawable(null);
    Uri videoURI = Uri.parse(commentVideoPath);
    videoView.setVideoURI(videoURI);

    deleteButton.setVisibility(View.VISIBLE);

    Bitmap bmThumbnail;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    retriever.setDataSource(commentVideoPath);

    // getFrameAtTime takes microseconds, so this asks for the frame closest to the very start.
    bmThumbnail = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
    try {
      retriever.release();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // If no frame could be read, no thumbnail file is written.
    if (bmThumbnail != null) {
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(commentVideoImagePath);
        bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // The stream is closed whether or not compressing succeeded.
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Stops with a toast when the device reports no camera. Recordings go to a "comments" folder in
   * app-internal storage and come back to onActivityResult under CAMERA_RQ; front camera, no
   * retry, a 30-second countdown and automatic submit.
   */
  private void openCamera() {

    if (!hasCamera()) {
      Toast.makeText(this, "Kamera bulunamadı.", Toast.LENGTH_SHORT).show();
      return;
    }
    File saveDir = new File(getFilesDir().toString(), "comments");

    MaterialCamera materialCamera = new MaterialCamera(this).saveDir(saveDir);

    materialCamera.defaultToFrontFacing(true)
        .showPortraitWarning(false)
        .autoSubmit(true)
        .allowRetry(false)
        .countdownSeconds(30)
        .countdownImmediately(false)
        .videoFrameRate(30)
        .primaryColorAttr(R.attr.colorPrimary)
        .start(CAMERA_RQ);
  }

  /**
   * Picks the unit from the base-1024 logarithm: 1536 gives log 1.06, so group 1, 1536/1024 = 1.5,
   * shown as "1.5 KB". Zero or negative sizes are shown as is with "B".
   */
  private String readableFileSize(long size) {
    if (size <= 0) return size + " B";
    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }

  /**
   * Renames only if the source file and its folder exist; returns renameTo's result, otherwise
   * false.
   */
  private boolean renameVideo(File from, File to) {
    if (from.getParentFile().exists() && from.exists()) {
      return from.renameTo(to);
    }
    return false;
  }

  /**
   * Consent sheet shown before the first recording. Only the first choice stores the acceptance
   * and opens the camera; the other just closes, so the sheet returns on the next tap.
   */
  private void showBottomMenu() {
    String itemList[] = {"Evet, kabul ediyorum.", "Hayır, kabul etmiyorum."};

    DialogPlus dialog = DialogPlus.newDialog(this)
        .setHeader(R.layout.video_onay_message)
        .setAdapter(new ArrayAdapter<String>(AddVideoComment.this, android.R.layout.simple_list_item_1, itemList))
        .setOnItemClickListener(new OnItemClickListener() {
          @Override
          public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            dialog.dismiss();
            if (position == 0) {
              SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
              SharedPreferences.Editor editor = sp.edit();
              editor.putInt("video_comment_accept", 1);
              editor.commit();
              openCamera();
            }
          }
        })
        .create();

    dialog.show();
  }

  /**
   * Asks for confirmation before deleteVideo; the negative button only closes the dialog.
   */
  private void showDeleteMessage() {
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case DialogInterface.BUTTON_POSITIVE:
            deleteVideo();
            break;

          case DialogInterface.BUTTON_NEGATIVE:
            break;
        }
      }
    };

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("Videoyu silmek istediğinizie emin misiniz?").setTitle("Videoyu Sil").setPositiveButton("Evet", dialogClickListener).setNegativeButton("Hayır", dialogClickListener).show();
  }

  /**
   * While the grid is open the name field and photo are disabled, so input goes only to the grid;
   * closing it enables both again.
   */
  private void showHideGridView(boolean isShow) {
    if (isShow) {
      avatarListShown = true;
      rlGridView.setVisibility(View.VISIBLE);
      commentName.setEnabled(false);
      userPhoto.setEnabled(false);
    } else {
      avatarListShown = false;
      rlGridView.setVisibility(View.GONE);
      commentName.setEnabled(true);
      userPhoto.setEnabled(true);
    }
  }

  /**
   * Sends video and thumbnail as a multipart POST; the reply is parsed, and only an err_code of 0
   * goes on to post the comment with the returned URLs. Every other outcome hides the progress
   * overlay and clears videoUploading.
   */
  private void uploadFileToServer() {

    videoUploading = true;

    progressRL.setVisibility(View.VISIBLE);

    RequestParams requestParams = new RequestParams();
    File videoFile = new File(commentVideoPath);
    File imageFile = new File(commentVideoImagePath);
    try {
      requestParams.put("video", videoFile, "video/mp4");
      requestParams.put("image", imageFile, "image/jpeg");
      requestParams.put("device", "android");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    String url = "https://video.news.example/_sistem/videoYorumUpload.php";

    AsyncHttpClient client = new AsyncHttpClient();
    client.addHeader("device", "android");
    // Same device and s headers as BaseActivity.runSayac.
    client.addHeader("s", "YOUR_API_SECRET");

    client.post(this, url, requestParams, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        GeneralJSONParser jsonParse = new GeneralJSONParser(response, RequestTypes.ADD_VIDEO_COMMENT, AddVideoComment.this, new GeneralJSONParserListener() {

          @Override
          public void dataReady(List<?> result, String error, double status) {
            if (error == null) {
              // The parsed reply carries the upload result as its first item.
              videoCommentResult = (VideoCommentResult) result.get(0);
              if (videoCommentResult.err_code == 0)
                connectToWeb();
              else {
                showOKAlertDialog("UYARI", "Video gönderilemedi");
                progressRL.setVisibility(View.GONE);
                videoUploading = false;
              }
            } else {
              // Cleared so a stale result from an earlier upload is not posted.
              videoCommentResult = null;
              Toast.makeText(AddVideoComment.this, error, Toast.LENGTH_SHORT).show();
              progressRL.setVisibility(View.GONE);
              videoUploading = false;
            }
          }
        });


      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Cleared for the same reason, so connectToWeb cannot send URLs of an earlier upload.
        videoCommentResult = null;
        showOKAlertDialog("UYARI", "Video gönderilemedi");
        progressRL.setVisibility(View.GONE);
        videoUploading = false;
      }

      @Override
      public void onProgress(long bytesWritten, long totalSize) {
        // Percentage for the circle: 5,242,880 of 10,485,760 bytes gives 0.5 * 100 = 50.
        int progress = (int) bytesWritten;
        int max = (int) totalSize;

        float prog = ((float) progress / (float) max) * 100.0f;

        progressView.setValueAnimated(prog);
        super.onProgress(bytesWritten, totalSize);
      }
    });

  }

  /**
   * Position 4 becomes avatar "5", which is saved for later visits, closes the grid and is shown
   * as the user photo.
   */
  void avatarSelected(int position) {
    avatarNo = String.valueOf(position + 1);
    app.saveAvatarNo(avatarNo);
    showHideGridView(false);
    String currentAvatarURL = "https://cdn.news.example/resimler/avatar/" + avatarNo + ".png";
    Glide.with(this).load(currentAvatarURL).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(userPhoto);
  }

  /**
   * Runs on the send menu item. Checks in order: grid open, empty name, no avatar; then posts
   * directly or uploads the video first.
   */
  protected void checkBoxes() {

    if (avatarListShown)
      return;

    String username = commentName.getText().toString().trim();
    if (username.length() == 0) {
      Toast.makeText(this, "Adınızı giriniz.", Toast.LENGTH_SHORT).show();
      return;
    }

    if (avatarNo.equals("0")) {
      Toast.makeText(this, "Avatar seçiniz.", Toast.LENGTH_SHORT).show();
      showHideGridView(true);
      return;
    }

    if (commentVideoPath.length() == 0) {
      connectToWeb();
    } else {
      uploadFileToServer();
    }
  }

  /**
   * Both request codes take the returned URI's path as the video file and prepare it; cancelled
   * results leave any earlier video in place.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_VIDEO_RECORD) {
      if (resultCode == RESULT_OK) {
        Uri videoUri = data.getData();
        File file = new File(videoUri.getPath());
        commentVideoPath = file.getAbsolutePath();
        makeReadyCommentVideo();
      }
    }

    if (requestCode == CAMERA_RQ) {
      if (resultCode == RESULT_OK) {
        Uri videoUri = data.getData();
        File file = new File(videoUri.getPath());
        commentVideoPath = file.getAbsolutePath();
        makeReadyCommentVideo();
      }
    }

  }

  /**
   * Ignored while uploading. With the grid open it only closes the grid; otherwise the recorded
   * files are deleted before leaving.
   */
  @Override
  public void onBackPressed() {
    if (videoUploading)
      return;
    if (avatarListShown)
      showHideGridView(false);
    else {
      deleteVideo();
      super.onBackPressed();
      overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
  }

  /**
   * super.onCreate runs first because it sets up imageLoader, and the layout must exist before
   * baseInit looks up views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_video_comment);
    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    baseInit();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_addcomment, menu);
    return true;
  }

  /**
   * While uploading every item is ignored. Home uses the same rules as the back key.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (videoUploading)
      return false;
    hideKeyboard();
    int id = item.getItemId();

    if (id == android.R.id.home) {
      onBackPressed();
    } else if (id == R.id.send) {
      checkBoxes();
    }
    return true;
  }

  /**
   * The onSight flag in shared preferences is false while this screen is not in front and set true
   * again in onResume.
   */
  @Override
  protected void onPause() {
    setOnSight(false);
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the storage permission is requested, so the first result is the one checked. An
    // interrupted request delivers no results.
    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(AddVideoComment.this, "Video yorumlarınız SD karta kaydedilecektir. SD Karta yazma izni vermeniz gerekmektedir.", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Also sends a screen hit through the application object on each return to the screen.
   */
  @Override
  public void onResume() {
    super.onResume();
    setOnSight(true);
    app.sendHitsToGoogleAnalytics(this, "/android/AddVideoComment");
  }
}
