/*
 * Runs a screen for writing a comment and posting it to a remote endpoint, letting guests pick one
 * of 80 avatar images from a grid. onCreate calls baseInit, which reads the item id, parent
 * comment id and comment type from the launching intent and prefills the name and photo. The send
 * menu item runs checkBoxes, which validates the input and calls connectToWeb to build request
 * parameters and post them through WebServiceClient. The fields avatarNo, avatarListShown and
 * iamBusy are shared between the grid, validation, back handling and the request callback.
 */
package com.draralia.kralspor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;

import java.util.List;

public class AddComment extends BaseActivity{

	/**
	 * Item the comment belongs to; sent as "hid" for comment types 1 and 2 and as "id" for type 3.
	 */
	private String newsId;
    private EditText commentBody, commentName;
	private AvatarAdapter avatars;
	private GridView gridView;
	/**
	 * "0" means a guest has not chosen an avatar yet, "" is used for logged-in users, and grid
	 * picks give "1" to "80".
	 */
	private String avatarNo;
	/**
	 * iamBusy blocks a second post while one is in flight; avatarListShown makes back and send act
	 * on the grid first.
	 */
	private boolean iamBusy, avatarListShown;
	private RelativeLayout rlGridView;
	private ImageView userPhoto;
	private ProgressDialog progressDialog;
	/**
	 * A commentId above zero marks a reply under type 1; avatarWidth is the grid cell size in
	 * pixels; commentType picks one of three request layouts.
	 */
	private int commentId, avatarWidth, commentType;
	private MainApplication app;

    /**
     * Shared by the grid adapter and avatarSelected, so both show the same placeholder and skip
     * the memory cache.
     */
    RequestOptions glideRequestOptions;

	public AddComment() {
		super();
        commentId = 0;
        avatarNo = "0";
        avatarListShown = false;
        avatarWidth = 40;
        commentType = 1;
        glideRequestOptions = new RequestOptions()
                .placeholder(R.drawable.empty)
                .skipMemoryCache(true);
	}

	private void baseInit()
	{

		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("Yorum Ekle");

		app = (MainApplication) getApplication();

		// Replaces the constructor default of 40 with the device-scaled size from the application,
		// used for each square grid cell.
		avatarWidth = app.convertDPtoDeviceDP(40.0F);

		Intent intent = getIntent();
		newsId = intent.getStringExtra("newsId");
		// The parent id arrives as a string extra and is parsed here; a value of zero means a
		// top-level comment.
		commentId = Integer.valueOf(intent.getStringExtra("commentId"));
		commentType = intent.getIntExtra("commentType", 1);

		commentName = (EditText) findViewById(R.id.comment_name);
		commentBody = (EditText) findViewById(R.id.comment_body);
		rlGridView = (RelativeLayout) findViewById(R.id.rl_gridview);
		gridView = (GridView) findViewById(R.id.grid_view);
		rlGridView.setVisibility(View.GONE);
		userPhoto = (ImageView) findViewById(R.id.user_photo);

		// Logged-in users get their account name locked and an empty avatarNo, which lets the
		// avatar check in checkBoxes pass.
		if(app.loginOK)
		{
			avatarNo = "";
			commentName.setText(app.currentUser.userUserName);
			commentName.setEnabled(false);

			imageLoader.displayImage(app.currentUser.userImageUrl, userPhoto);
		}
		else
		{
			// Guests get their saved avatar and name back, and tapping the photo opens the avatar
			// grid.
			avatarNo = app.getAvatarNo();
			commentName.setText(app.getUserName());
			imageLoader.displayImage("https://cdn.newsportal.example/resimler/avatar/" + avatarNo + ".png", userPhoto);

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
	}	

	private void connectToWeb()
	{
		// Ignores the request while an earlier post still waits for its callback.
		if(iamBusy)
			return;

		String userId = "0";
		if(app.loginOK)
		{
			userId = app.currentUser.userId;
			// Logged-in posts carry the real user id and an empty avatar; guests send user id "0"
			// and their avatar number.
			avatarNo = "";
		}

		hideKeyboard();
		
		// Not cancelable, so the user cannot act again until the callback dismisses it.
		progressDialog = ProgressDialog.show(this, "", "Yorumunuz gönderiliyor...", true);
		progressDialog.setCancelable(false);

		iamBusy = true;

		String url = "https://sports.newsportal.example/kral/sayfalar/yorum_gonder.php";
		String commentNameString = commentName.getText().toString().trim();
		String commentBodyString = commentBody.getText().toString().trim();
		RequestParams params = new RequestParams();

		params.put("version", 15);
		// The name is stored before sending, so it is kept even if the post fails.
		app.saveUserName(commentNameString);

		// Type 1 posts an item comment or a reply, type 2 uses the same endpoint plus "tid", and
		// type 3 uses another endpoint with different parameter names; any other value sends only
		// "version" to the first URL.
		switch (commentType) {
            case 1:
                url = "https://sports.newsportal.example/kral/sayfalar/yorum_gonder.php";
                // A reply sends the parent comment id as "hid" with the "cevap" flag, in place of
                // the item id.
                if(commentId > 0)
                {
                    params.put("hid", commentId);
                    params.put("cevap", "1");
                }
                else
                {
                    params.put("hid", newsId);
                }

                params.put("isim", commentNameString);
                params.put("yorum", commentBodyString);
                params.put("userid", userId);
                params.put("avatar", avatarNo);
                params.put("video", "");
                params.put("video_image", "");
                params.put("cihaz", "android");
                break;

            case 2:
                url = "https://sports.newsportal.example/kral/sayfalar/yorum_gonder.php";
                params.put("hid", newsId);
                params.put("isim", commentNameString);
                params.put("yorum", commentBodyString);
                params.put("userid", userId);
                params.put("avatar", avatarNo);
                params.put("video", "");
                params.put("video_image", "");
                params.put("cihaz", "android");
                params.put("tid", "2");
                break;

            case 3:
                url = "https://video.newsportal.example/android/v2/postcomment.php";
                params.put("id", newsId);
                params.put("name", commentNameString);
                params.put("avatar", avatarNo);
                params.put("comment", commentBodyString);
                params.put("device", "android");
                break;
        }
		
		WebServiceClient webServiceClient = new WebServiceClient(this, RequestTypes.ADDCOMMENT, url, 10000, "POST", params, new WebServiceClientListener() {			
			@Override
			public void dataReady(List<?> dataList, String error, double statusCode) {
				if(error == null)
				{
					Toast.makeText(AddComment.this, "Yorumunuz gönderildi, editor onayından geçtikten sonra yayınlanacaktır.", Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					Toast.makeText(AddComment.this, "Bir hata oluştu, lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
				}
				
				iamBusy = false;
				
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * While the grid is open, the name, body and photo are disabled, so only the grid takes
	 * touches.
	 */
	private void showHideGridView(boolean show){
		if(show)
		{
			avatarListShown = true;
			rlGridView.setVisibility(View.VISIBLE);
			commentName.setEnabled(false);
			commentBody.setEnabled(false);
			userPhoto.setEnabled(false);
		}
		else
		{
			avatarListShown = false;
			rlGridView.setVisibility(View.GONE);
			commentName.setEnabled(true);
			commentBody.setEnabled(true);
			userPhoto.setEnabled(true);
		}
	}

	/**
	 * Grid positions start at zero, so position 0 gives "1" and position 79 gives "80", matching
	 * the image file numbers; saving it lets a later guest visit restore the choice.
	 */
	void avatarSelected(int position)
	{
		avatarNo = String.valueOf(position + 1);
		app.saveAvatarNo(avatarNo);
		showHideGridView(false);

        Glide.with(this).load("https://cdn.newsportal.example/resimler/avatar/" + avatarNo + ".png")
                .apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade())
                .into(userPhoto);
    }

	/**
	 * Does nothing while the grid is open; empty name or body is reported before a missing avatar.
	 */
	protected void checkBoxes() {
		if(avatarListShown)
			return;

		String name = commentName.getText().toString().trim();
		String comment = commentBody.getText().toString().trim();

		if(name.length() == 0 || comment.length() == 0)
		{
			Toast.makeText(this, "Adınızı ve yorumunuzu giriniz.", Toast.LENGTH_SHORT).show();
		}
		else if(avatarNo.equals("0"))
		{
			Toast.makeText(this, "Avatar seçiniz.", Toast.LENGTH_SHORT).show();
			showHideGridView(true);
		}
		else
			connectToWeb();
	}

	/**
	 * Supplies 80 cells, each showing the avatar image numbered position + 1; taps go through the
	 * click listener, not through getItem or getItemId.
	 */
	class AvatarAdapter extends BaseAdapter{

		private AddComment mContext;

		public AvatarAdapter(AddComment c){
			mContext = c;
		}

		@Override
		public int getCount() {
			return 80;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ImageView imageView;
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				// Square cell sized from the device-scaled avatarWidth.
				imageView.setLayoutParams(new AbsListView.LayoutParams(avatarWidth, avatarWidth));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imageView = (ImageView) convertView;
			}

            Glide.with(mContext).load("https://cdn.newsportal.example/resimler/avatar/" + (position + 1) + ".png")
                    .apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);

			// Set on every bind because a recycled view would otherwise report the position it was
			// built for.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.avatarSelected(position);
				}
			});

			return imageView;
		}		
	}

	@Override
	public void onBackPressed() {
		// Back closes an open grid first and only leaves the screen when it is hidden.
		if(avatarListShown)
		{
			showHideGridView(false);
		}
		else
		{	
			super.onBackPressed();
			// Slides out to the right, the reverse of the entry transition set in onCreate.
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		baseInit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_addcomment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The keyboard is hidden before either action, and true is returned for every item.
		hideKeyboard();
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }else if (itemId == R.id.send) {
            checkBoxes();
        }
		return true;
	}
	
	@Override
	protected void onPause() {
		setOnSight(false);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setOnSight(true);
		
		// Reports a screen hit to Google Analytics each time the screen returns to the foreground.
		app.sendHitsToGoogleAnalytics(this, "/android/AddComment");
	}
}
