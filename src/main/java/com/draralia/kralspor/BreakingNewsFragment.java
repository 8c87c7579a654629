/*
 * Fragment that requests the current breaking news item when its view is created, and adds a
 * tappable row for it only if the service returns exactly one item whose onay is 1. Tapping the
 * row opens NewsDetail with a one-item list, so the detail screen shows just that story. The
 * inflated view is kept in fragmentView because the reply handler later looks up the row container
 * inside it.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;
import java.util.List;

public class BreakingNewsFragment extends BaseFragment {
		 
		private View fragmentView;
		private LinearLayout llBreakingNews;
		
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        fragmentView = inflater.inflate(R.layout.breaking_news, container, false);
	        // The request starts on every onCreateView, so recreating the view asks for the item
	        // again.
	        connectToWeb();
	        
	        return fragmentView;
	    }

	    private void connectToWeb(){
	    	
			 WebServiceClientListener listener = new WebServiceClientListener(){
		            
		            public void dataReady(final List<?> aDataArray, final String errorMessage, final double statusCode){

		            	// Errors are ignored, and a reply with zero or several items is dropped;
		            	// only a single item with onay equal to 1 produces a row.
		            	if (errorMessage == null){
		            		
		            		if (aDataArray.size()==1){
		            			News item = (News) aDataArray.get(0);
		            			if (item.onay==1)
		            				addBreakingNews(item);
		            		}
		            	}
		            }
		        };
		        
		        WebServiceClient client = new WebServiceClient(getActivity(), RequestTypes.BREAKING_NEWS, Constants.BREAKING_NEWS_URL, 10000, "GET", null, listener);
	    }
	   
	    private void addBreakingNews(final News item){
	    	// the answer may come after the user has left the screen
	    	if (getActivity() == null)
	    		return;
	    	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        // Inflated with no parent and attached by hand below; with a null root the row's own
	        // layout params from the XML are not applied.
	        View view = inflater.inflate(R.layout.breaking_news_item, null, false);
	        TextView title = (TextView) view.findViewById(R.id.item_title);
	        title.setText("SON DAKİKA : " + item.title);
	        llBreakingNews = (LinearLayout) fragmentView.findViewById(R.id.breaking_news);
	        llBreakingNews.addView(view);
	        
	        setRowClickListener(item, view);
	    }
	    
	    private void setRowClickListener(final News item, View rowView){
	    	
	        rowView.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                ArrayList<News> newsList = new ArrayList<News>();
	    			
	                newsList.add(item);
	                
	                Intent intent = new Intent(getActivity(), NewsDetail.class);
	                // NewsDetail receives a list holding only this item with indexNo 0, so it
	                // opens on this story; category 0, an empty category name and site 1 are fixed
	                // values.
	                intent.putExtra("categoryId", 0);
	                intent.putExtra("categoryName", "");
	                intent.putExtra("indexNo", 0);        	
	                intent.putExtra("items", newsList);   
	                intent.putExtra("site", 1);   
	                startActivity(intent);  
	                
				}
	        });
	    }
	}
