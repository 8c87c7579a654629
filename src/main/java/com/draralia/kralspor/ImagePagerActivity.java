/*
 * Full-screen gallery that pages through the Media items passed in the intent, showing a one-based
 * "position / total" counter and each item's caption. The intent's "images" list and "indexNo"
 * start position feed ImagePagerAdapter, which builds the pages and loads their images through
 * imageLoader. Tapping any photo toggles the header and the captions on all built pages. Each page
 * selection updates the counter, calls runGemius and counts towards showing one interstitial ad
 * once enough pages have been seen.
 */
package com.draralia.kralspor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.draralia.kralspor.model.Media;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerActivity extends BaseActivity {

	/**
	 * Bundle key under which onSaveInstanceState stores the current page; onCreate reads it back.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	TextView title;
	HackyViewPager pager;
	private ArrayList<Media> images;
	DisplayImageOptions options;
	private RelativeLayout rlFooter;
	/**
	 * Shared by every page: the tap handler flips it, and newly built pages read it so their
	 * caption matches.
	 */
	private boolean controlsHidden = false;
	private RelativeLayout rlHeader;
	private MainApplication app;
	/**
	 * Counts page selections, revisits included, since onCreate. It is not saved, so it restarts
	 * at zero when the activity is recreated.
	 */
	private int seenPictureCount=0;
	/**
	 * This large default is overwritten in onCreate by the page_count_for_ads_in_photo_gallery
	 * resource.
	 */
	private int pageCountForAdsInGallery = 10000;
	/**
	 * adsShown stays true once an ad is displayed, so at most one interstitial shows per activity
	 * instance; adsRequested blocks new requests while one is loading and is cleared on failure.
	 */
	private boolean adsShown = false;
	private boolean adsRequested = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		app = (MainApplication) getApplication();
		app.runGemius(2, "image_detail");
		Bundle bundle = getIntent().getExtras();
		title = (TextView) findViewById(R.id.navigation_title);
		pageCountForAdsInGallery = getResources().getInteger(R.integer.page_count_for_ads_in_photo_gallery);

		// The "images" extra must be present and non-null, since its size is read right away;
		// indexNo defaults to 0.
		images = (ArrayList<Media>) bundle.getSerializable("images");
		int pagerPosition = bundle.getInt("indexNo", 0);
		// The counter is one-based: index 0 of 12 reads "1 / 12".
		title.setText((pagerPosition + 1) + " / " + images.size());
		if (savedInstanceState != null) {
			// A saved position overrides indexNo, so recreation returns to the page that was
			// showing.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			title.setText((pagerPosition + 1) + " / " + images.size());
		}

		// Images are cached on disk but not in memory, decoded as RGB_565 (two bytes per pixel
		// instead of four) and faded in over 300 ms. An empty URI shows the empty drawable and a
		// failed load shows ic_error.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		
		rlHeader = (RelativeLayout) findViewById(R.id.header);
		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// The listener is added after this call, so the opening page is not counted by
		// onPageSelected.
		pager.setCurrentItem(pagerPosition);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				app.runGemius(2, "image_detail");
				title.setText((position + 1) + " / " + images.size());
				seenPictureCount++;
				// Example: with the resource set to 5, the fifth selection requests an ad. If it
				// fails to load, adsRequested is cleared and the next selection retries, because
				// the count is still at least 5.
				if(!adsRequested && !adsShown && seenPictureCount>=pageCountForAdsInGallery){
					adsRequested = true;
					showInterstitialAd();
				}
			}

		});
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
		app.sendHitsToGoogleAnalytics(this, "/android/GalleryDetail");
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Media media = images.get(position);
			View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
			final TextView caption = (TextView) imageLayout.findViewById(R.id.item_title);
				caption.setText(media.title);
				// New pages follow the current toggle, since the tap handler only updates pages
				// the pager has already built.
				caption.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);

			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					controlsHidden = !controlsHidden;
					// Every page the pager has built follows, not only the tapped one.
					for (int i = 0; i < pager.getChildCount(); i++)
						pager.getChildAt(i).findViewById(R.id.item_title).setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
					rlHeader.setVisibility(controlsHidden ? View.GONE : View.VISIBLE);
				}
			});

			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The spinner shows while the image loads and is hidden on success or failure.
			imageLoader.displayImage(media.image, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "";
						break;
					case DECODING_ERROR:
						message = "";
						break;
					case NETWORK_DENIED:
						message = "";
						break;
					case OUT_OF_MEMORY:
						message = "";
						break;
					case UNKNOWN:
						message = "";
						break;
					}
					// A short toast appears for each failed load before the spinner is hidden.
					Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages match their objects because instantiateItem returns the same layout it adds to
			// the container.
			return view.equals(object);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private void showInterstitialAd(){
		// A new InterstitialAd is built on each call. It is shown as soon as it finishes loading,
		// and only then does adsShown become true.
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(DfpSizes.FULL_SCREEN_BANNER_SUB.adunitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adsRequested = false;
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
					adsShown = true;
				}
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
}
