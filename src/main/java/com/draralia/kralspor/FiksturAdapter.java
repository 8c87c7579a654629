package com.draralia.kralspor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralia.kralspor.model.Match;

import java.util.ArrayList;

/**
 * Fixture rows: the date line, then the two teams with the score between them. The list is the
 * caller's own, so changes appear after notifyDataSetChanged.
 */
public class FiksturAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<Match> data;

	public FiksturAdapter(Context context, ArrayList<Match> data) {
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fikstur_row, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.team1 = (TextView) convertView.findViewById(R.id.team1);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.team2 = (TextView) convertView.findViewById(R.id.team2);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		Match m = data.get(position);

		holder.date.setText(m.date_string + " " + m.hour);
		holder.team1.setText(m.team1_name);
		holder.team2.setText(m.team2_name);
		// A match not played yet has no score (none, or "-"), so a dash stands between the teams.
		if (m.team1_score == null || m.team1_score.length() == 0 || m.team1_score.equals("-"))
			holder.score.setText("-");
		else
			holder.score.setText(m.team1_score + " - " + m.team2_score);

		return convertView;
	}

	private class ViewHolder {
		TextView date;
		TextView team1;
		TextView score;
		TextView team2;
	}
}
