/*
 * Runs the app's main tabbed screen: a TabHost with five tabs whose content area is filled by
 * fragments, under a custom action bar whose buttons open category, search, settings, channel and
 * match screens. onCreate sets up the action bar views, then calls initialiseTabHost, reselects a
 * saved tab and, when started from a push notification, forwards to a detail screen. onTabChanged
 * updates the action bar and swaps fragments, recording the shown tab in mLastTab and each built
 * fragment in mapTabInfo; the logo click and onActivityResult later read both. A stored "iamOn"
 * flag is set true in onCreate and false in onDestroy.
 */
package com.draralia.kralspor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.owlike.genson.Genson;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.Fiksture;
import com.draralia.kralspor.model.Match;
import com.draralia.kralspor.model.News;
import com.draralia.kralspor.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainDeck extends BaseActivity implements TabHost.OnTabChangeListener{
	private TabHost mTabHost;
    /**
     * Maps each tab tag to its TabInfo. Keys are the exact tags "Home", "Photos", "Videos",
     * "Points" and "Others", and HashMap lookups are case-sensitive, so reads must use that
     * capitalisation even though onTabChanged compares tags ignoring case. The map is raw, so
     * every read casts to TabInfo.
     */
    private HashMap mapTabInfo = new HashMap();
    /**
     * Tab whose fragment is currently shown. It is null until the first onTabChanged, which uses
     * it to hide the previous fragment and to skip work when the same tab is chosen again.
     */
    private TabInfo mLastTab = null;
	private TextView navigationTitle;
    private ImageView  navigationLogo;
    private ActionBar actionBar;
    /**
     * Current tab tag, sent as "type" to Categories and Search. It starts as lowercase "home" and
     * then takes the exact tag from onTabChanged, so every comparison on it ignores case.
     */
    private String selectedTabName;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private ImageButton channelsButton;

    private TextView todayText;
    private TextView fiksturText;
    private ImageView arrowDown;
    
    /**
     * True while Home is selected; onBackPressed uses it to choose between the double-press exit
     * and returning to Home.
     */
    private boolean iamHome = false;
    private MainApplication app;

    /**
     * Set by the first back press on Home and cleared by a delayed task 2000 ms later, so only a
     * second press inside that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    
    private static final int PERMISSION_RQ = 84;
    
    /**
     * Request code that onActivityResult matches to route the result of the Categories screen.
     */
    private static final int REQUEST_FOR_CATEGORY = 100;


    @Override
    protected void onResume() {
        super.onResume();

    }
    
    @Override

    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        
    }

    /**
     * TabHost needs content for every tab, so this factory returns a zero-sized empty View. The
     * visible content is the fragment that onTabChanged places in R.id.realtabcontent.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public TabFactory(Context context) {
            mContext = context;
        }

        /** (non-Javadoc)
         * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
         */
        public View createTabContent(String tag) {
        	View v = new View(mContext);
    		v.setMinimumWidth(0);
    		v.setMinimumHeight(0);
            return v;
        }

    }
    
    /**
     * Builds a tab indicator from the tabs_icon layout, using drawable id as the icon and text as
     * the label. setTabColor later finds the label by R.id.tab_text in these views, so every
     * indicator must come from here.
     */
    private View createTabView(final int id, final String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(getResources().getDrawable(id));
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(text);
        return view;
    }
    
	/**
	 * Saves the current tab tag under "tab"; onCreate reads it back after the tabs are rebuilt and
	 * reselects that tab.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("tab", mTabHost.getCurrentTabTag()); // save the tab
		super.onSaveInstanceState(outState);
	}

	/**
	 * Gives the spec the empty-content factory, then checks the fragment manager for a fragment
	 * already stored under the tag, as happens after a recreate. A found fragment is kept in
	 * tabInfo and detached, so onTabChanged attaches it again instead of building a second copy.
	 */
	private static void addTab(MainDeck activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
	    // Attach a Tab view factory to the spec
	    tabSpec.setContent(activity.new TabFactory(activity));
	    String tag = tabSpec.getTag();

	    // Check to see if we already have a fragment for this tab, probably
	    // from a previously saved state.  If so, deactivate it, because our
	    // initial state is that a tab isn't shown.
	    tabInfo.fragment = activity.getFragmentManager().findFragmentByTag(tag);
	    if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
	        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
	        ft.detach(tabInfo.fragment);
	        // commitAllowingStateLoss does not throw if the state has already been saved; in that
	        // case this change may be lost.
	        ft.commitAllowingStateLoss();
	    }

	    tabHost.addTab(tabSpec);
	}

	/**
	 * Adds the tabs in display order Home, Photos, Videos, Points, Others, so Home is index 0,
	 * which onBackPressed relies on through setCurrentTab(0). Every TabInfo receives the same args
	 * bundle.
	 */
	private void initialiseTabHost(Bundle args) {
	    mTabHost = (TabHost)findViewById(android.R.id.tabhost);
	    mTabHost.setup();
	    TabInfo tabInfo = null;
        
	    
        MainDeck.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("Home").setIndicator(createTabView(R.drawable.tab_selector_home, "Ana Sayfa")), (tabInfo = new TabInfo("Home", Home.class, args)));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        
        // Photos and Videos use the same GalleryList class; onTabChanged tells them apart with the
        // galeriType argument, 1 for Photos and 2 for Videos.
        MainDeck.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("Photos").setIndicator(createTabView(R.drawable.tab_selector_photos, "Foto Galeri")), (tabInfo = new TabInfo("Photos", GalleryList.class, args)));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        
        MainDeck.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("Videos").setIndicator(createTabView(R.drawable.tab_selector_videos, "Video Galeri")), (tabInfo = new TabInfo("Videos", GalleryList.class, args)));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        
        
        
        MainDeck.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("Points").setIndicator(createTabView(R.drawable.tab_selector_points, "Puan Durumu")), (tabInfo = new TabInfo("Points", BrowserFragment.class, args)));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        MainDeck.addTab(this, this.mTabHost, this.mTabHost.newTabSpec("Others").setIndicator(createTabView(R.drawable.tab_selector_other, "Diğer")), (tabInfo = new TabInfo("Others", com.draralia.kralspor.Others.class, args)));
        this.mapTabInfo.put(tabInfo.tag, tabInfo);
        
	    // Default to first tab
	    this.onTabChanged("Home");
	    
	    this.iamHome = true;
	    
	    // Registered last, so later selections go through onTabChanged, including the restore by
	    // setCurrentTabByTag in onCreate.
	    mTabHost.setOnTabChangedListener(this);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	
	}

	/**
	 * Writes the boolean "iamOn" to the preferences file named by R.string.preferences_name.
	 * commit writes synchronously, so the value is stored before the lifecycle method that called
	 * this returns.
	 */
	private void setIamOnValue(boolean value) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(getString(R.string.preferences_name),MODE_PRIVATE);
        
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("iamOn", value);
        editor.commit();
	}
	
	/**
	 * Returns true only if storage write permission is already granted. Otherwise it starts the
	 * permission request with PERMISSION_RQ and returns false; the user's answer arrives
	 * asynchronously, so false means only "not granted yet".
	 */
	private boolean checkExternalPermission() {
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_RQ
            );
            return false;
        }
        
        return true;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Subscribes this install to a Firebase Cloud Messaging topic each time the activity is
		// created.
		FirebaseMessaging.getInstance().subscribeToTopic("kralspor-all");
		
		app = (MainApplication) getApplication();
    	
    	this.setIamOnValue(true);
    	
    	selectedTabName = "home";

		

		actionBar = getSupportActionBar();
		
		
		
		// Turns off the standard title, home and logo parts so that only the custom view set below
		// appears.
		actionBar.setTitle("");
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		

		LayoutInflater li = getLayoutInflater();
		
		View v = li.inflate(R.layout.actionbar_custom_view_other, null);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(v);

		
    	
		// The title starts hidden because Home shows the logo instead; onTabChanged switches
		// between the two.
		navigationTitle = (TextView) v.findViewById(R.id.navigation_title);
		navigationTitle.setVisibility(View.GONE);
		
		
		this.navigationLogo = (ImageView)v.findViewById(R.id.actionBarLogo);
    	// Refreshes the Home fragment. The cast finds a non-null fragment because
    	// initialiseTabHost always builds Home during onCreate.
    	navigationLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Home)((TabInfo)mapTabInfo.get("Home")).fragment).refreshMe();
			}
		});
		
		menuButton = (ImageButton) v.findViewById(R.id.menu);
    	
		menuButton.setImageDrawable(new IconicsDrawable(this)
									.icon(Ionicons.Icon.ion_navicon)
									.color(getResources().getColor(R.color.gray_default))
									.sizeDp(24));
		
		
		searchButton = (ImageButton) v.findViewById(R.id.search);
    	
		searchButton.setImageDrawable(new IconicsDrawable(this)
									.icon(Ionicons.Icon.ion_ios_search)
									.color(getResources().getColor(R.color.gray_default))
									.sizeDp(24));
		
		channelsButton = (ImageButton) v.findViewById(R.id.channels);
    	
		channelsButton.setImageDrawable(new IconicsDrawable(this)
									.icon(Ionicons.Icon.ion_ios_monitor_outline)
									.color(getResources().getColor(R.color.gray_default))
									.sizeDp(24));
		
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCategories();
			}
		});
		
		// On the Others tab this button opens settings; onTabChanged gives it a gear icon there to
		// match.
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedTabName.equalsIgnoreCase("others")) {
					openSettings();
				} else {
					openSearch();
				}
			}
		});
		
		channelsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannels();
			}
		});
		
	

    	todayText = (TextView) v.findViewById(R.id.today);
    	fiksturText = (TextView) v.findViewById(R.id.fikstur);
    	
    	arrowDown = (ImageView) v.findViewById(R.id.arrow_down);
    	
    	// These three views start hidden, and onTabChanged hides them again on every tab change.
    	todayText.setVisibility(View.GONE);
    	fiksturText.setVisibility(View.GONE);
    	arrowDown.setVisibility(View.GONE);
    	
    	fiksturText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFikstur();
			}
		});
    	
    	todayText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openTodayMatches();
			}
		});
    	
		// This must come after the action bar views are looked up, because initialiseTabHost calls
		// onTabChanged, which uses searchButton, todayText, channelsButton and the other views.
		this.initialiseTabHost(savedInstanceState);
	    if (savedInstanceState != null) {
	    	mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
	    }
	    
	    Intent intent = getIntent();
	    // A push launch carries "fromPush", an int "id" and a string "type", and the screen opened
	    // depends on type.
	    boolean fromPush = intent.getBooleanExtra("fromPush", false);
	    if (fromPush) {
	    	int id = intent.getIntExtra("id", 0);
		    String type = intent.getStringExtra("type");
	    	
	    	// News builds a one-item list holding only the id as hid and the original image size.
	    	// readNewsImageSize(0) is split on "x", so a value such as "640x360" gives width 640
	    	// and height 360.
	    	if (type.equalsIgnoreCase("news")) {
	    		if (id > 0) {
			    	ArrayList<News> items = new ArrayList<News>();
			    	
			    	News n = new News();
			    	n.hid = String.valueOf(id);
			    	
			    	String imageSize = this.app.readNewsImageSize(0);
			    	String[] parts = imageSize.split("x");
					
					n.width_original = Integer.valueOf(parts[0]);
					n.height_original = Integer.valueOf(parts[1]);
			    	
			    	items.add(n);
			    	// NewsDetail opens at index 0 of this one-item list, with fromPush passed
			    	// through.
			    	Intent i = new Intent(MainDeck.this, NewsDetail.class);
			    	i.putExtra("indexNo", 0);
					i.putExtra("items", items);
					i.putExtra("categoryId", "");
					i.putExtra("categoryName", "");
					i.putExtra("fromManset", false);
					i.putExtra("fromPush", fromPush);
						
					startActivity(i);
	    		}
	    	} else if (type.equalsIgnoreCase("gallery")) {
	    	} else if (type.equalsIgnoreCase("video")) {
	    		Intent i = new Intent(MainDeck.this, VideoPlayerFullScreen.class);
		    	i.putExtra("url", id);
				startActivity(i);
	    	} else if (type.equalsIgnoreCase("1")) {
	    		
	    	}
	    }
	}
	

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}





	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag that onCreate set, so the stored value follows this activity's lifetime.
		this.setIamOnValue(false);

	}

	/**
	 * On Home, the first press sets the flag and shows a toast, and a second press within 2000 ms
	 * passes to super, which leaves the screen. Off Home, it returns to Home: onTabChanged("Home")
	 * swaps the fragment, and setCurrentTab(0) then fires the listener again. That second call
	 * finds mLastTab already equal to Home's TabInfo and skips the fragment transaction.
	 */
	@Override
	public void onBackPressed() {
		if (this.iamHome) {
			
			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
	            return;
	        }

			this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Çıkış için tekrar Geri tuşuna basın", Toast.LENGTH_SHORT).show();

	        // The Handler is created on the main thread, so the reset runs on the UI thread after
	        // the delay.
	        new Handler().postDelayed(new Runnable() {

	            @Override
	            public void run() {
	            	doubleBackToExitPressedOnce = false;                       
	            }
	        }, 2000);
		} else {
			this.doubleBackToExitPressedOnce = false;
			this.iamHome = true;
			onTabChanged("Home");
			this.mTabHost.setCurrentTab(0);
		}
        	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu:
			openCategories();
			
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, and that
	 * exception is mapped to false.
	 */
	private boolean isPackageInstalled() {
		PackageManager manager = getPackageManager();
		try {
			manager.getPackageInfo("com.draralia.kralspor", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Returns false when the package has no launch intent or starting it throws; otherwise it
	 * marks the intent MAIN/LAUNCHER, starts it and returns true.
	 */
	private boolean openApp() {
	    
	    PackageManager manager = getPackageManager();
	    Intent intent;
	    try {
	    	intent = manager.getLaunchIntentForPackage("com.draralia.kralspor");    
	
	    	if (intent == null) {
	    		return false;
	    	}
	    	intent.setAction("android.intent.action.MAIN");
	        intent.addCategory("android.intent.category.LAUNCHER");
	        startActivity(intent);
	    } catch (Exception e) {
	    	
  	    	return false;
  	    }
        return true;
	}
	
	/**
	 * Both buttons share one listener, but only the positive button acts. It records the decision
	 * through the app, then opens the app if installed is true or its store page if not. The
	 * message also depends on installed.
	 */
	private void openDialBox(final boolean installed) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					app.saveMyDecisionForKralSpor();
					if (installed) {
						openApp();
					} else {
						openPlaystore("com.draralia.kralspor");
					}
				}
			}
		};
		
		String message = installed ? "Kral Spor uygulaması açılacaktır."
				: "Kral Spor uygulamasını Google Play Store'dan indirip en güncel spor haberlerine erişin.";
		
		new AlertDialog.Builder(this)
			.setMessage(message)
			.setTitle("Kral Spor")
			.setPositiveButton("Tamam", dialogClickListener)
			.setNegativeButton("Vazgeç", dialogClickListener)
			.show();
	}
	
	/**
	 * Tries the store's market: scheme first. If no activity handles it, ActivityNotFoundException
	 * falls back to the web page for the same package. finish() then closes this activity in both
	 * cases.
	 */
	private void openPlaystore(String appPackageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
		finish();
	}
	
	/**
	 * Started for a result so that onActivityResult can apply the chosen category to whichever tab
	 * is shown when it returns.
	 */
	private void openCategories() {
		Intent i = new Intent(this, Categories.class);
		i.putExtra("type", this.selectedTabName);
		startActivityForResult(i, REQUEST_FOR_CATEGORY);
	}
	
	private void openSearch() {
		Intent i = new Intent(this, Search.class);
		i.putExtra("type", this.selectedTabName);
		startActivity(i);
	}
	
	private void openChannels() {
		Intent i = new Intent(this, ChannelList.class);
		startActivity(i);
	}
	
	/**
	 * Shows a dialog with a single-line field. The text is trimmed, and blank input does nothing;
	 * any other text opens NewsList with it as searchString.
	 */
	private void openSearchBox() {
		
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Arama");
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
                 input.setLines(1);
		alert.setView(input);

              alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
              String value = input.getText().toString().trim();
              if (value.length() > 0) {
	              Intent i = new Intent(MainDeck.this, NewsList.class);
	              i.putExtra("searchString", value);
	              i.putExtra("categoryName", "Arama");
	              startActivity(i);
              }
              }
              });

              alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
              // Canceled.
              }
              });

            alert.show();
	}
	
	private void openSettings() {
		Intent i = new Intent(this, Settings.class);
		startActivity(i);
	}
	
	private void openFikstur() {
		Intent i = new Intent(this, FiksturList.class);
		// selectedLig is 0 for the first league and any other value for the second, matching
		// showLigPopup's positions.
		i.putExtra("lig_index", selectedLig);
		startActivity(i);
	}
	
	/**
	 * Reads the cached fixture file chosen by selectedLig (0 gives the superlig file, anything
	 * else the 1lig file) and deserializes it with Genson. A parse failure leaves f null, which
	 * leads to the "no matches" toast. f.matches is a list of lists, and the loop keeps every
	 * match whose date equals today formatted as dd.MM.yyyy. It fills in team names, trims the
	 * hour and shows the kept matches in a DialogPlus list under a header.
	 */
	private void openTodayMatches() {
		ArrayList<Match> items = new ArrayList<Match>();
		
		String file_name = "fikstur_superlig.json";
		if (selectedLig != 0) {
			file_name = "fikstur_1lig.json";
		}
		
		GeneralJSONParser parser = new GeneralJSONParser("", RequestTypes.EMPTY, this, null);
		String data = parser.readFromFile(file_name);
		
		Genson genson = new Genson();
		Fiksture f = null;
		try {
			f = genson.deserialize(data, Fiksture.class);
		} catch (Exception e) {
			
		}
		
		if (f != null) {
			SimpleDateFormat sFormatTime = new SimpleDateFormat("dd.MM.yyyy");
			Date date = new Date();
			String formattedTime = sFormatTime.format(date);
			
			SimpleDateFormat inputFormatter = new SimpleDateFormat("dd.MM.yyyy");
			SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMMM yyyy, EEEE");
			for (int i = 0; i < f.matches.size(); i++) {
				ArrayList<Match> matches = f.matches.get(i);
				for (int j = 0; j < matches.size(); j++) {
					Match m = matches.get(j);
					// The comparison is exact text, so m.date must use the same zero-padded
					// dd.MM.yyyy form to match today.
					if (formattedTime.equalsIgnoreCase(m.date)) {
						m.team1_name = this.getTeamName(m.team1_id, f.teams);
						m.team2_name = this.getTeamName(m.team2_id, f.teams);
						m.hour = m.hour.trim();
						
						try {
							// Rewrites the date as day, full month name, year and weekday in the
							// default locale. If parsing fails, date_string keeps its previous
							// value.
							m.date_string = outputFormatter.format(inputFormatter.parse(m.date));
						} catch (Exception e) {
							
						}
	
						items.add(m);
					}
				}
			}

		}

		
		if (items.size() == 0) {
			this.showToastMessage("Bugün oynanacak maç yok.");
		} else {
			FiksturAdapter fiksturAdapter = new FiksturAdapter(this, items);
			LayoutInflater li = getLayoutInflater();
            View headerView = li.inflate(R.layout.simple_header_text, null);
            TextView title = (TextView)headerView.findViewById(R.id.title);
            title.setText("Bugünün Maçları");
            title.setTextColor(Color.WHITE);
            title.setBackgroundColor(getResources().getColor(R.color.gray_default));
            
            DialogPlus dialog = DialogPlus.newDialog(this)
                  .setContentHolder(new ListHolder())
                  .setHeader(headerView)
                  .setCancelable(true)
                  .setAdapter(fiksturAdapter)
                  .setExpanded(false)
                  .create();
		
		
            dialog.show();
		}
	}
	
	/**
	 * Linear search that returns the first team with a matching id, or an empty name when none
	 * matches.
	 */
	private String getTeamName(int id, ArrayList<Team> items) {
		String result = "";
		
		for (int i = 0; i < items.size(); i++) {
			Team c = items.get(i);
			if (c.id == id) {
				result = c.name;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Shows the two leagues at the top of the screen. The tapped position, 0 or 1, becomes
	 * selectedLig, and the navigation title is updated to match.
	 */
	private void showLigPopup() {
		String[] list = {"   Süper Lig", "   1. Lig"};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_1, list);
		
		
		DialogPlus dialog = DialogPlus.newDialog(this)
                .setAdapter(adapter)
                .setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
						dialog.dismiss();
						
						selectedLig = position;
		                updateNavigationTitleForLig();
		                
		                
					}
				})
                .setGravity(Gravity.TOP)
                .create();
		
		
        dialog.show();
	}

	private int selectedLig;
	
	private void updateNavigationTitleForLig() {
		this.navigationTitle.setText(selectedLig == 0 ? "Süper Lig" : "1. Lig");
	}


	/**
	 * Resets the action bar, hiding the date and fixture controls and the channels button, then
	 * reveals per tab what that tab needs. The tail of the method swaps fragments: it hides the
	 * last one and shows or builds the new one in a single transaction, unless the same tab is
	 * selected again.
	 */
	public void onTabChanged(String tabId) {
	    TabInfo newTab;
	    selectedTabName = tabId;
	    
	    searchButton.setImageDrawable(new IconicsDrawable(this)
		.icon(Ionicons.Icon.ion_ios_search)
		.color(getResources().getColor(R.color.gray_default))
		.sizeDp(20));
	    
	    todayText.setVisibility(View.GONE);
    	fiksturText.setVisibility(View.GONE);
    	arrowDown.setVisibility(View.GONE);
    	
    	channelsButton.setVisibility(View.GONE);
    	
		 if (tabId.equalsIgnoreCase("home")) {
			this.iamHome = true;
			this.navigationTitle.setVisibility(View.GONE);
			this.menuButton.setVisibility(View.VISIBLE);
			this.navigationLogo.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			channelsButton.setVisibility(View.VISIBLE);
			
			// These two app calls run on every switch to Home, including the first one from
			// initialiseTabHost.
			app.runGemius(1, "home");
			this.app.runAlexaScript();
	    } else {
    		 this.iamHome = false;
    		 
    		 this.navigationLogo.setVisibility(View.GONE);
    		 this.navigationTitle.setVisibility(View.VISIBLE);
    		 
    		 // INVISIBLE keeps the button's space in the layout, unlike GONE. Only the Others
    		 // branch below shows it again.
    		 searchButton.setVisibility(View.INVISIBLE);
    		 
    		 if (tabId.equalsIgnoreCase("photos")) {
    			 this.navigationTitle.setText("Foto Galeri");
    			 this.menuButton.setVisibility(View.VISIBLE);
    		 } else if (tabId.equalsIgnoreCase("videos")) {
    			 this.navigationTitle.setText("Video Galeri");
    			 this.menuButton.setVisibility(View.GONE);
    		 } else if (tabId.equalsIgnoreCase("points")) {
    			 this.navigationTitle.setText("Puan Durumu");
    			 this.menuButton.setVisibility(View.GONE);
    		 } else if (tabId.equalsIgnoreCase("others")) {
    			 this.navigationTitle.setText("Diğer");
    			 this.menuButton.setVisibility(View.GONE);
    			 this.searchButton.setVisibility(View.VISIBLE);
    			 // on this tab the search button opens the settings
    			 searchButton.setImageDrawable(new IconicsDrawable(this)
    				.icon(Ionicons.Icon.ion_ios_gear_outline)
    				.color(getResources().getColor(R.color.gray_default))
    				.sizeDp(20));
    		 }
    		 
	    	
	    }

	    setTabColor(this.mTabHost);
	    // Looks up the tag exactly as received; with an unknown tag newTab is null, and the old
	    // fragment is only hidden.
	    newTab = (TabInfo) this.mapTabInfo.get(tabId);
	    if (this.mLastTab != newTab) {
	        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
	        if (this.mLastTab != null) {
	            if (this.mLastTab.fragment != null) {
	                // hide keeps the fragment and its state alive, so returning to the tab shows
	                // it as it was left.
	                ft.hide(this.mLastTab.fragment);
	            }
	        }
	        if (newTab != null) {
	            // A fragment is built only on the first visit and then added under its tab tag.
	            // Later visits attach and show it, so addTab can find it by that tag after a recreate.
	            if (newTab.fragment == null) {
	                // The fragment is built with the shared args, then replaced for four tags:
	                // galeriType 1 for Home and Photos, 2 for Videos, and a page url for Points.
	                // Others keeps the shared args.
	                newTab.fragment = Fragment.instantiate(this, newTab.clazz.getName(), newTab.args);
	                if (newTab.tag.equalsIgnoreCase("home")) {
		    			Bundle b = new Bundle();
	            		b.putInt("galeriType", 1);
	            		
		    			newTab.fragment.setArguments(b);
		    		} else if (newTab.tag.equalsIgnoreCase("Photos")) {
		    			Bundle b = new Bundle();
	            		b.putInt("galeriType", 1);
	            		
		    			newTab.fragment.setArguments(b);
		    		} else if (newTab.tag.equalsIgnoreCase("Videos")) {
		    			Bundle b = new Bundle();
	            		b.putInt("galeriType", 2);
	            		
		    			newTab.fragment.setArguments(b);
		    		} else if (newTab.tag.equalsIgnoreCase("points")) {
		    			Bundle b = new Bundle();
	            		b.putString("url", "https://standings.example/android/v2/puan_durumu_webview.php");
	            		
		    			newTab.fragment.setArguments(b);
		    		} else if (newTab.tag.equalsIgnoreCase("others")) {
		    		}
	                ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
	            } else {
	                // A fragment restored after a recreate was detached by addTab.
	                ft.attach(newTab.fragment);
	                ft.show(newTab.fragment);
	            }
	        }
	        this.mLastTab = newTab;
	        // commitAllowingStateLoss lets a tab switch commit even after onSaveInstanceState,
	        // where commit() would throw.
	        ft.commitAllowingStateLoss();
	    }
	}

	/**
	 * Sets every tab label to the tab_text colour, then recolours the current tab's label with the
	 * main colour, so exactly one label is highlighted.
	 */
	public void setTabColor(TabHost tabhost) {

        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {

            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(R.id.tab_text);

            tv.setTextColor(getResources().getColor(R.color.tab_text));
        }

        TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(R.id.tab_text);

        tv.setTextColor(getResources().getColor(R.color.main));
    }
	
	/**
	 * Per-tab record: the tag, the fragment class to build, the args for building it, and the
	 * fragment itself. The fragment is either found again by addTab after a recreate or built
	 * lazily by onTabChanged.
	 */
	private class TabInfo {
         private String tag;
         private Class clazz;
         private Bundle args;
         private Fragment fragment;
         TabInfo(String tag, Class clazz, Bundle args) {
             this.tag = tag;
             this.clazz = clazz;
             this.args = args;
         }
         
 
    }
	
	/**
	 * Acts only on a successful Categories result. The category is routed to the fragment of the
	 * tab that was shown (mLastTab); Points and Others ignore it. A category id of 0 resets the
	 * view: Home refreshes, and each gallery shows its plain title. Any other id filters the view,
	 * so a category titled "Transfer" on Photos sets the title to "Foto Galeri / Transfer".
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_FOR_CATEGORY) {
			if (resultCode == this.RESULT_OK) {
				Category category = (Category) data.getExtras().getSerializable("category");
				if (this.mLastTab.tag.equalsIgnoreCase("home")) {
					Home home = (Home)((TabInfo)this.mapTabInfo.get("Home")).fragment;
					if (category.id == 0) {
						home.refreshMe();
					} else {
						home.openNewsByCategory(category);
					}
				} else if (this.mLastTab.tag.equalsIgnoreCase("photos")) {
					GalleryList galleryList = (GalleryList)((TabInfo)this.mapTabInfo.get("Photos")).fragment;
					// The category is assigned before refreshMe so that the refresh loads that
					// category.
					galleryList.selectedCategory = category;
					galleryList.refreshMe();
					
					if (category.id == 0) {
						this.navigationTitle.setText("Foto Galeri");
					} else {
						this.navigationTitle.setText("Foto Galeri / " + category.title);
					}
				} else if (this.mLastTab.tag.equalsIgnoreCase("videos")) {
					GalleryList galleryList = (GalleryList)((TabInfo)this.mapTabInfo.get("Videos")).fragment;
					galleryList.selectedCategory = category;
					galleryList.refreshMe();
					
					if (category.id == 0) {
						this.navigationTitle.setText("Video Galeri");
					} else {
						this.navigationTitle.setText("Video Galeri / " + category.title);
					}
				}
			}
		}
    }

	
}
