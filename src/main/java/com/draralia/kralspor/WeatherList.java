/*
 * Lets the user pick one city's weather from a list handed over in the intent. The "weathers"
 * extra is copied into tableData, and the inner adapter reads that list directly for its count and
 * rows. Tapping a row sends the chosen entry back to the caller as the "weather" extra with
 * RESULT_OK, then closes the screen.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draralia.kralspor.model.Weather;

import java.util.ArrayList;

public class WeatherList extends BaseActivity {
    
    private ArrayList<Weather> tableData = new ArrayList<>();
    
    private void baseInit() {        
        ActionBar ac = getSupportActionBar();
        ac.setHomeButtonEnabled(true);
        ac.setDisplayHomeAsUpEnabled(false);
        ac.setDisplayUseLogoEnabled(false);
        ac.setDisplayShowTitleEnabled(true);
        ac.setDisplayShowHomeEnabled(false);
        ac.setTitle("Hava Durumu");
        Intent intent = getIntent();       
        ArrayList<Weather> weathers = (ArrayList<Weather>) intent.getSerializableExtra("weathers");        
        // A missing extra leaves tableData empty, so the list shows no rows.
        if (weathers != null) {
            tableData.addAll(weathers);
        }
        
        WeathersAdapter adapter = new WeathersAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the click position indexes tableData directly.
                Weather weather = tableData.get(position);
                Intent intent = new Intent();
                intent.putExtra("weather", weather);
                // The result is set before finish so the caller receives it when this screen
                // closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.default_listview);
        baseInit();
      }

    public class WeathersAdapter extends BaseAdapter {
        
        private Activity activity;
        private LayoutInflater inflater = null;
        /**
         * A single holder field is reused across calls; getView reassigns it for each row before
         * use.
         */
        private ViewHolder holder;
        
        private class ViewHolder {
            public TextView cityName;
            public TextView derece;
        }
        
        public WeathersAdapter(Activity activity) {             
            super();
            this.activity = activity;
            inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        public int getCount() {
            return tableData.size();
        }
        
        public Object getItem(int position) {
            return tableData.get(position);
        }
        
        public long getItemId(int position) {
            // Row ids are just positions, so they are stable only while tableData is unchanged.
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {            
            // New rows are inflated once and tagged with their holder; recycled rows reuse the
            // tagged holder and skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.weather_row, null);
                holder.cityName = (TextView)convertView.findViewById(R.id.city);
                holder.derece = (TextView)convertView.findViewById(R.id.derece);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            Weather weather = tableData.get(position);
            holder.cityName.setText(weather.il);
            // The degree sign is appended to the value, so a derece of 21 shows as 21°.
            holder.derece.setText(weather.derece + "°");
            return convertView;
        }
    }
}
