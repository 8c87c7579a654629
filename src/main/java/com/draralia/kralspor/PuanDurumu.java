/*
 * Shows one league's standings table inside a fragment and fetches that league's fixture alongside
 * it. onCreateView wires the list and starts two independent requests. connectToWeb loads the
 * table, which parseData appends to tableData, and getFikstur loads the fixture, whose raw JSON
 * parseFiksturData passes to saveFikstur. selectedLig picks the league for both, and refreshMe
 * switches it and reloads, but only when neither request is running. Tapping a row opens
 * TeamDetail with that team's Puan and the league index.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Puan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PuanDurumu extends BaseFragment {
	/**
	 * The table and fixture requests share this tag, so onDestroy cancels both.
	 */
	private static final String HTTP_TAG = "points";
	
	private MainApplication app;
	
	private PuanDurumuAdapter adapter;
	/**
	 * The adapter is given this same list, so parseData appends to it and refreshMe clears it
	 * before calling notifyDataSetChanged.
	 */
	private ArrayList<Puan> tableData = new ArrayList<Puan>();
	
	private View fragmentView;
	private ListView listView;
	private ProgressBar spinner;
	/**
	 * iamBusy is set while the table request runs, fiksturBusy while the fixture request runs.
	 */
	private boolean iamBusy;
	private boolean fiksturBusy;
	/**
	 * 0 selects the TSL table and the first fixture endpoint, and any other value selects TS1 and
	 * the other fixture endpoint. It starts at 0.
	 */
	private int selectedLig;
	
	private void baseInit() {
		app = MainApplication.getInstance();
		
		listView = (ListView) fragmentView.findViewById(R.id.list_view);
		adapter = new PuanDurumuAdapter(getActivity(), tableData);
		listView.setAdapter(adapter);
		
		spinner = (ProgressBar) fragmentView.findViewById(R.id.spinner);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?>parent,View view, int position, long id) {
		    	openTeamDetail(position);
		    }
		});
	}
	
	private void connectToWeb() {
		// The spinner tracks only the table request, because the fixture request never touches it.
		spinner.setVisibility(View.VISIBLE);
		iamBusy = true;
		
		String url = "";
		if (selectedLig == 0)
			url = "http://sports.news-site.example/kral/android/v2/puan_durumu.php?lig=" + "TSL";
		else
			url = "http://sports.news-site.example/kral/android/v2/puan_durumu.php?lig=" + "TS1";
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	parseData(response);
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                ((BaseActivity)getActivity()).showToastMessage(error.getLocalizedMessage());
		                spinner.setVisibility(View.GONE);
						iamBusy = false;
		            }
		        }) {
		        @Override
		        public Map<String, String> getHeaders() {
		            Map<String, String> params = new HashMap<String, String>();
		            params.put("device", "android");
		            params.put("s", "YOUR_REQUEST_SECRET");
		            return params;
		        }
		};
		// Adding request to volley request queue
		MainApplication.getInstance().addToRequestQueue(stringRequest, HTTP_TAG);
	}
	
	/**
	 * Fetches the fixture for selectedLig. A failure only clears fiksturBusy and shows the user no
	 * message.
	 */
	private void getFikstur() {
		fiksturBusy = true;
		
		String url = "";
		if (selectedLig == 0)
			url = "http://sports.news-site.example/kral/android/v2/fikstur.php";
		else
			url = "http://sports.news-site.example/kral/android/v2/fikstur_1lig.php";
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	parseFiksturData(response);
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
						fiksturBusy = false;
		            }
		        }) {
		        @Override
		        public Map<String, String> getHeaders() {
		            Map<String, String> params = new HashMap<String, String>();
		            params.put("device", "android");
		            params.put("s", "YOUR_REQUEST_SECRET");
		            return params;
		        }
		};
		// Adding request to volley request queue
		MainApplication.getInstance().addToRequestQueue(stringRequest, HTTP_TAG);
	}
	
	private void openTeamDetail(int position) {
		Puan puan = tableData.get(position);
		// Stores the 1-based rank in the Puan before passing it on, so the row at position 2 goes
		// out with position 3. This changes the object held in tableData.
		puan.position = position + 1;
		Intent i = new Intent(getActivity(), TeamDetail.class);
		i.putExtra("puan", puan);
		i.putExtra("lig_index", selectedLig);
		
		startActivity(i);
	}
	
	private void parseData(String jsonString) {
		@SuppressWarnings("unused")
		GeneralJSONParser parser = new GeneralJSONParser(jsonString, RequestTypes.PUAN_DURUMU, getActivity(),
			      new GeneralJSONParserListener() {
			        @SuppressWarnings("unchecked")
			        @Override
			        public void dataReady(List<?> data, String error, double status) {
			        	// New rows are appended, not swapped in, so the list holds one league only
			        	// because refreshMe clears it before each reload.
			        	if (error == null && data.size() != 0) {
			        		tableData.addAll((Collection<? extends Puan>) data);
			        		adapter.notifyDataSetChanged();
			        	}

		                // Runs in both branches, so the spinner hides and refreshMe is unblocked
		                // after an empty or failed parse too.
		                spinner.setVisibility(View.GONE);
						iamBusy = false;
			        }
			      });
	}
	
	private void parseFiksturData(String jsonString) {
		// The listener does nothing. The parser is built only so that saveFikstur can be called on
		// it with the raw response and the league index.
		GeneralJSONParser parser = new GeneralJSONParser(jsonString, RequestTypes.FIKSTUR, getActivity(),
		      new GeneralJSONParserListener() {
		        @Override
		        public void dataReady(List<?> data, String error, double status) {}
		      });
		// Cleared before saveFikstur runs, so refreshMe is unblocked as soon as the response has
		// arrived.
		fiksturBusy = false;
		parser.saveFikstur(jsonString, selectedLig);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.puan_durumu, container, false);
		
		baseInit();
		connectToWeb();
		getFikstur();
		
		return fragmentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
	}
	
	@Override
	public void onPause() {
		// The host is assumed to be MainDeck. getActivity returns null once the fragment is
		// detached, hence the check.
		MainDeck activity = (MainDeck) getActivity();
		if (activity != null)
			activity.setOnSight(false);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		MainDeck activity = (MainDeck) getActivity();
		if (activity != null)
			activity.setOnSight(true);
		
		app.sendHitsToGoogleAnalytics(getActivity(), "/android/points");
	}
	
	/**
	 * Does nothing while either request runs, and the requested league is dropped, not queued,
	 * because two responses would otherwise append to the same list. Otherwise it empties and
	 * redraws the table first, so the old league's rows vanish before the new ones load.
	 */
	public void refreshMe(int value) {
		if (iamBusy || fiksturBusy)
			return;
		
		tableData.clear();
		adapter.notifyDataSetChanged();

		selectedLig = value;
		connectToWeb();
		getFikstur();
	}
}
