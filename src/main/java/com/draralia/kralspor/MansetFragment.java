/*
 * Shows one news category as a horizontally paged strip of headline cards inside a fragment.
 * onCreateView reads a serialized GroupedNews and a site number from the arguments, inflates a
 * layout chosen by category id and makes the category title open the full list. It then calls
 * baseInit, which sizes the pager from the screen width and attaches the inner adapter. The
 * adapter builds each page from one, two or three consecutive news items, depending on the
 * category id, loads their images with Glide and places any overlay text. Tapping a picture calls
 * openNewsDetail with that item's absolute index into the shared tableData list.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.draralia.kralspor.model.GroupedNews;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class MansetFragment extends BaseFragment {
	/**
	 * Set once in onCreateView. It picks the layout, the pager height and the items per page, and
	 * the inner adapter reads it through the enclosing instance.
	 */
	private int categoryId;
	private String categoryName;
	private View fragmentView;
	MansetAdapter adapter;
	MainApplication app;
	/**
	 * Replaced by newsGroup.items in onCreateView. The same list goes to the adapter and, whole,
	 * to the detail screen, so page indices and detail indices refer to the same positions.
	 */
	ArrayList<News> tableData = new ArrayList<News>();
	private int site;

	/**
	 * Pixel sizes computed in baseInit, and zero until then. newsImageWidth and newsImageHeight
	 * are set only for CID_MANSET.
	 */
	private int screenWidth = 0;
	private int pagerHeight = 0;
	private int newsImageWidth = 0;
	private int newsImageHeight = 0;
	/**
	 * The default of 5 is overwritten in baseInit by the device conversion of 5dp.
	 */
	private int marginForOverTitle = 5;

	/**
	 * One options object shared by every image load. The empty drawable shows while loading and on
	 * failure, and Glide's memory cache is bypassed for these loads.
	 */
	RequestOptions glideRequestOptions = new RequestOptions()
			.placeholder(R.drawable.empty)
			.error(R.drawable.empty)
			.skipMemoryCache(true);

	public MansetFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (MainApplication) getActivity().getApplication();

		// The arguments must carry a GroupedNews under "data". A missing "site" reads as 0 through
		// getInt's default, which counts as a non-1 site in baseInit.
		GroupedNews newsGroup = (GroupedNews) getArguments().getSerializable("data");
		categoryName = newsGroup.categoryName;
		categoryId = newsGroup.categoryId;
		site = getArguments().getInt("site");
		
		// CID_MANSET selects the single-item headline layout. Every other id uses the
		// grouped layout.
		fragmentView = inflater.inflate(
				(categoryId == Home.CID_MANSET) ? R.layout.phone_manset : R.layout.phone_grouped_manset,
				container, false);

		TextView category_title = (TextView) fragmentView.findViewById(R.id.category_title);
		category_title.setText(categoryName);

		category_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),  NewsList.class);
				intent.putExtra("categoryId", categoryId);
				intent.putExtra("categoryName", categoryName);
				intent.putExtra("site", site);
				startActivity(intent);
			}
		});

		// Both steps must follow inflation and this assignment, because baseInit looks up the
		// pager in fragmentView and builds the adapter from tableData.
		tableData = newsGroup.items;
		baseInit();
		return fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void baseInit() {
		// Pager height per category, for a 1080 px wide screen: CID_MANSET gives 583 (1080*0.54 =
		// 583.2, truncated). CID_LASTMANSET gives 361 (1080*0.67/2 = 361.8). CID_RIGHTMANSET on
		// site 1 gives 567. Other sites get a fixed 130dp, and every other category a fixed 90dp.
		screenWidth = app.getscreenWidth(getActivity());
		marginForOverTitle = app.convertDPtoDeviceDP(5);

		switch (categoryId) {
			case Home.CID_MANSET: {
				pagerHeight = (int) (screenWidth * 0.54);
				newsImageWidth = screenWidth;
				newsImageHeight = pagerHeight;
			} break;
			case Home.CID_LASTMANSET: {
				pagerHeight = (int) ((screenWidth * 0.67) / 2);
			} break;
			case Home.CID_RIGHTMANSET: {
				if (site == 1) {
					pagerHeight = (int) ((screenWidth * 1.05) / 2);
				} else {
					pagerHeight = app.convertDPtoDeviceDP(130);
				}
			} break;
			default: {
				pagerHeight = app.convertDPtoDeviceDP(90);
			} break;
		}
		
		CustomViewPager pager = (CustomViewPager) fragmentView.findViewById(R.id.view_pager);
		// The pager gets the full screen width and the computed height, replacing whatever size
		// the layout declared.
		pager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, pagerHeight));
		adapter = new MansetAdapter(getActivity(), tableData);
		pager.setAdapter(adapter);

		// Only the single-item layout is searched for the indicator, so the grouped layouts need
		// none.
		if (categoryId == Home.CID_MANSET) {
			CircleIndicator pageIndicator = (CircleIndicator) fragmentView.findViewById(R.id.indicator);
			pageIndicator.setViewPager(pager);
		}
	}

	/**
	 * Pages are built on demand. Each page's view is also its key object, which is why
	 * isViewFromObject compares by identity and destroyItem removes that view directly.
	 */
	class MansetAdapter extends PagerAdapter {
		private Context ctx;
		private ArrayList<News> data;

		public MansetAdapter(Context ctx, ArrayList<News> data) {
			this.ctx = ctx;
			this.data = data;
		}

		@Override
		public int getCount() {
			// Page count is the item count divided by items per page, with integer division, so
			// leftover items get no page: 7 items at three per page give 2 pages, and the seventh
			// item is never shown. The CID_MANSET layout shows one item per page.
			if (categoryId == Home.CID_MANSET) {
				return data.size();
			} else {
				switch (categoryId) {
					case Home.CID_LASTMANSET:
                    case Home.CID_RIGHTMANSET: {
                        return data.size() / 2;
                    }
					default: {
						return data.size() / 3;
					}
				}
			}
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View pager, int row) {
			View itemView;
			if (categoryId == Home.CID_MANSET) {
				final News item = data.get(row);
				LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.phone_manset_item, null);

				ImageView picture = (ImageView) itemView.findViewById(R.id.item_picture);

                Glide.with(ctx).load(item.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(picture);

				picture.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						openNewsDetail(row);
					}
				});

				TextView title = (TextView)itemView.findViewById(R.id.title);
				TextView subtitle = (TextView)itemView.findViewById(R.id.subtitle);
				updateOverlayTextLocation(item, title, subtitle);
				((ViewPager) pager).addView(itemView);
				// The single-item branch adds its view and returns here. It appends the view,
				// while the grouped branches below insert theirs at child index 0.
				return itemView;
			}
			else {
				// Two-item pages fill the picture, title and subtitle views plus their "2"
				// counterparts, with overlay placement. Three-item pages set only the plain item
				// titles, with no overlay handling.
				if (categoryId == Home.CID_RIGHTMANSET || categoryId == Home.CID_LASTMANSET) {
					// The indices are final so the click listeners capture absolute positions in
					// tableData, not the page number.
					final int index1 = row*2;
					final int index2 = index1+1;

					final News item1 = data.get(index1);

					LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					itemView = inflater.inflate(R.layout.home_two_grouped_item, null);
					ImageView picture = (ImageView)itemView.findViewById(R.id.item_picture);

					Glide.with(ctx).load(item1.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(picture);

					picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openNewsDetail(index1);
						}
					});
					TextView title = (TextView)itemView.findViewById(R.id.title);
					TextView subtitle = (TextView)itemView.findViewById(R.id.subtitle);
					updateOverlayTextLocation(item1, title, subtitle);

					final News item2 = data.get(index2);
					picture = (ImageView)itemView.findViewById(R.id.item_picture2);

					Glide.with(ctx).load(item2.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(picture);

					picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openNewsDetail(index2);
						}
					});
					title = (TextView)itemView.findViewById(R.id.title2);
					subtitle = (TextView)itemView.findViewById(R.id.subtitle2);
					updateOverlayTextLocation(item2, title, subtitle);
				}
				else {
					// Three-item page: row 1 reads indices 3, 4 and 5.
					final int index1 = row*3;
					final int index2 = index1+1;
					final int index3 = index1+2;

					final News item1 = data.get(index1);

					LayoutInflater inflater = (LayoutInflater) pager.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					itemView = inflater.inflate(R.layout.home_three_grouped_item, null);

					TextView title = (TextView)itemView.findViewById(R.id.item_title);
					title.setText(item1.title);

					ImageView picture = (ImageView)itemView.findViewById(R.id.item_picture);

                    Glide.with(ctx).load(item1.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(picture);

					picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openNewsDetail(index1);
						}
					});

					final News item2 = data.get(index2);
					title = (TextView)itemView.findViewById(R.id.item_title2);
					title.setText(item2.title);
					picture = (ImageView)itemView.findViewById(R.id.item_picture2);

                    Glide.with(ctx).load(item2.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(picture);

					picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openNewsDetail(index2);
						}
					});

					final News item3 = data.get(index3);
					title = (TextView)itemView.findViewById(R.id.item_title3);
					title.setText(item3.title);
					picture = (ImageView)itemView.findViewById(R.id.item_picture3);

                    Glide.with(ctx).load(item3.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(picture);

					picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openNewsDetail(index3);
						}
					});
				}
			}
			((ViewPager) pager).addView(itemView, 0);
			return itemView;
		}

		private void addTextToDummyButton(View dummyView, News item) {

		}

		/**
		 * Both views start hidden, so a null overlay or an empty string leaves them hidden, and
		 * each non-empty string shows its view. The location is compared ignoring case. "sagust"
		 * puts the title at top right with the subtitle below it, "sagalt" at bottom right,
		 * "solust" at top left, and any other value at bottom left.
		 */
		private void updateOverlayTextLocation(News item, TextView title, TextView subtitle) {
			title.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
			if (item.overlay_text != null) {
				if (item.overlay_text.title.length() > 0) {
					title.setVisibility(View.VISIBLE);
					title.setText(item.overlay_text.title);
				}
				if (item.overlay_text.subtitle.length() > 0) {
					subtitle.setVisibility(View.VISIBLE);
					subtitle.setText(item.overlay_text.subtitle);
				}

				// Fresh params drop every rule from the inflated XML, so only the rules added
				// below position the two views.
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				if (item.overlay_text.location.equalsIgnoreCase("sagust")) {
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					titleParams.setMargins(marginForOverTitle, marginForOverTitle, marginForOverTitle, 0);
					subtitleParams.addRule(RelativeLayout.BELOW, title.getId());
					subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					subtitleParams.setMargins(marginForOverTitle, 0, marginForOverTitle, 0);
				}
				else if (item.overlay_text.location.equalsIgnoreCase("sagalt")) {
					// In the bottom placements the subtitle is pinned to the parent edge first and
					// the title is stacked above it by id, the reverse of the top placements.
					subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					subtitleParams.setMargins(marginForOverTitle, 0, marginForOverTitle, marginForOverTitle);

					titleParams.addRule(RelativeLayout.ABOVE, subtitle.getId());

					titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					titleParams.setMargins(marginForOverTitle, 0, marginForOverTitle, 0);

				}
				else if (item.overlay_text.location.equalsIgnoreCase("solust")) {
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					titleParams.setMargins(marginForOverTitle, marginForOverTitle, marginForOverTitle, 0);
					subtitleParams.addRule(RelativeLayout.BELOW, title.getId());
					subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					subtitleParams.setMargins(marginForOverTitle, 0, marginForOverTitle, 0);
				} else {
					subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					subtitleParams.setMargins(marginForOverTitle, 0, marginForOverTitle, marginForOverTitle);

					titleParams.addRule(RelativeLayout.ABOVE, subtitle.getId());

					titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					titleParams.setMargins(marginForOverTitle, 0, marginForOverTitle, 0);
				}
				// The params must be applied to both views even when one is hidden, because each
				// placement positions one view relative to the other's id.
				title.setLayoutParams(titleParams);
				subtitle.setLayoutParams(subtitleParams);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the inflated page view itself.
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it is given.
			return null;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
	}

	/**
	 * indexNo must be a position in tableData, since the whole list travels as an extra beside it,
	 * together with the category id, name and site.
	 */
	public void openNewsDetail(int indexNo) {
		Intent intent = new Intent(getActivity(), NewsDetail.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("categoryName", categoryName);
		intent.putExtra("indexNo", indexNo);
		intent.putExtra("items", tableData);
		intent.putExtra("site", site);
		startActivity(intent);
	}
}
