/*
 * Shows the settings screen: a list header holds a font-size SeekBar with a preview text, and
 * SettingsAdapter draws one row per entry in titles. Font size, refresh minutes and the push flag
 * are all read from one SharedPreferences file and written through the shared editor, which
 * commits on every change. The refresh time is kept as minutes in preferences and as an index from
 * 0 to 3 in selectedTime. showTimePopup uses that index as the checked choice, then has the
 * adapter redraw so the row shows the new minutes. Item clicks pick the cache-clearing and
 * refresh-time actions by list position.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;


public class Settings extends BaseActivity {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SettingsAdapter adapter;

    String[] titles = new String[]{"Bildirimler", "\u00d6n bellek temizle", "Ana sayfa yenileme s\u00fcresi"};

    private TextView dummyText;

    /**
     * Index into the refresh choices 3, 5, 10 and 15 minutes. It starts at 1 (5 minutes), which is
     * also kept when the stored value matches none of the choices.
     */
    private int selectedTime = 1;

    private SeekBar seekBar;

    private void baseInit() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle("Ayarlar");

        preferences = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
        editor = preferences.edit();

        // 16 serves both as the fallback when no font size is stored and as the listener's
        // starting value. It is never reassigned, which lets the anonymous listener below read it.
        int defaultFontSize = 16, webFontSize = preferences.getInt("web_font_size", defaultFontSize);

        int refreshMinutes = preferences.getInt("home_refresh_time", getResources().getInteger(R.integer.refresh_minute_for_home));

        // Maps the stored minutes to a choice index, for example 10 becomes 2. Any other number
        // leaves selectedTime at its initial 1.
        switch (refreshMinutes) {
            case 3:
                selectedTime = 0;
                break;
            case 5:
                selectedTime = 1;
                break;
            case 10:
                selectedTime = 2;
                break;
            case 15:
                selectedTime = 3;
                break;
        }

        LinearLayout headerView = (LinearLayout) View.inflate(this, R.layout.settings_header, null);
        dummyText = (TextView) headerView.findViewById(R.id.dummy_text);
        dummyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, webFontSize);

        seekBar = (SeekBar) headerView.findViewById(R.id.seekbar);
        seekBar.incrementProgressBy(1);
        // With max 4 and steps of 1, the bar has five positions, one for each font size from 12 to
        // 20.
        seekBar.setMax(4);

        // The progress is set before the listener is attached, so showing the stored size does not
        // write it back to preferences. A stored size that is not one of the five listed leaves
        // the progress unset here.
        switch (webFontSize) {
            case 12:
                seekBar.setProgress(0);
                break;
            case 14:
                seekBar.setProgress(1);
                break;
            case 16:
                seekBar.setProgress(2); // default
                break;
            case 18:
                seekBar.setProgress(3);
                break;
            case 20:
                seekBar.setProgress(4);
                break;
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int fontSize = defaultFontSize;

                // Each step adds 2 sp, giving fontSize = 12 + 2 × progress; for example, progress
                // 3 gives 18.
                switch (progress) {
                    case 0:
                        fontSize = 12;
                        break;
                    case 1:
                        fontSize = 14;
                        break;
                    case 2:
                        fontSize = 16; // default
                        break;
                    case 3:
                        fontSize = 18;
                        break;
                    case 4:
                        fontSize = 20;
                        break;
                }

                Log.d("FONT", "" + fontSize);

                dummyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                // The size is saved on every progress change, including each step during a drag,
                // not only when the user lets go.
                editor.putInt("web_font_size", fontSize);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        adapter = new SettingsAdapter();

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);

        // position 0 is the header view, so rows are shifted by one
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position 1 is the notification row, which has no click action because its switch
                // handles the toggle.
                switch (pos) {
                    case 2:
                        clearCache();
                        break;
                    case 3:
                        showTimePopup();
                        break;

                }
            }
        });
    }

    private void clearCache() {
        // imageLoader is not set in this class, so it must be provided by BaseActivity.
        imageLoader.clearDiscCache();
        imageLoader.clearMemoryCache();

        // Glide allows clearing its memory cache only on the main thread and its disk cache only
        // off it, so the disk clear runs on a new thread.
        Glide.get(this).clearMemory();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(Settings.this).clearDiskCache();
            }
        }).start();

        // The toast appears right away, before the background disk clear has finished.
        Toast.makeText(this, "\u00d6n bellek temizlendi.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_listview);

        baseInit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, so each menu selection counts as handled even when nothing
        // but the home button acts.
        return true;
    }

    private void showTimePopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Yenileme s\u00fcresini se\u00e7iniz");

        String[] list = new String[]{"3 dk.", "5 dk.", "10 dk.", "15 dk."};
        // The choice is kept only when set, so a cancelled dialog leaves the saved one.
        final int[] chosen = {selectedTime};
        // Opens with the saved index checked. Each tap only updates the captured value until the
        // positive button is pressed.
        builder.setSingleChoiceItems(list, selectedTime, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen[0] = which;
            }
        });

        builder.setPositiveButton("Ayarla", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int val = 5; // 5 dk default
                selectedTime = chosen[0];

                // Turns the chosen index back into minutes: 0 gives 3, 2 gives 10 and 3 gives 15.
                // Index 1 keeps the preset 5.
                switch (selectedTime) {
                    case 0:
                        val = 3;
                        break;
                    case 2:
                        val = 10;
                        break;
                    case 3:
                        val = 15;
                        break;
                }

                editor.putInt("home_refresh_time", val);
                editor.commit();

                // Redraws the rows so that the refresh row reads the new minutes from preferences.
                adapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("Vazge\u00e7", null);

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Draws one row per entry in titles. Every row hides both its value text and its switch, then
     * shows only the one that row uses.
     */
    public class SettingsAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private SettingsAdapter.ViewHolder holder;

        public SettingsAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            // Each call inflates a new row without using convertView, and the shared holder field
            // is overwritten every time.
            holder = new SettingsAdapter.ViewHolder();

            View view = inflater.inflate(R.layout.settings_row, null);

            holder.title = (TextView) view.findViewById(R.id.title);

            holder.value = (TextView) view.findViewById(R.id.value);
            holder.pushSwitch = (Switch) view.findViewById(R.id.mode_push);

            holder.value.setVisibility(View.GONE);
            holder.pushSwitch.setVisibility(View.GONE);

            holder.title.setText(titles[pos]);

            // Row 0 gets the push switch and row 2 gets the minutes text. Row 1, the cache row,
            // shows only its title.
            switch (pos) {
                case 0:
                    holder.pushSwitch.setVisibility(View.VISIBLE);

                    // The push flag counts as on until it is first stored. Each toggle is
                    // committed at once.
                    boolean isChecked = preferences.getBoolean("push_mode", true);
                    holder.pushSwitch.setChecked(isChecked);

                    holder.pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                            editor.putBoolean("push_mode", checked);
                            editor.commit();
                        }
                    });
                    break;

                case 2:
                    holder.value.setVisibility(View.VISIBLE);

                    // Uses the same key and resource default as baseInit, so the row and the
                    // dialog start from the same minutes.
                    int refreshMinutes = preferences.getInt("home_refresh_time", getResources().getInteger(R.integer.refresh_minute_for_home));
                    holder.value.setText(refreshMinutes + " dk.");
                    break;
            }

            return view;
        }

        private class ViewHolder {
            public TextView title;
            public TextView value;

            public Switch pushSwitch;
        }
    }
}
