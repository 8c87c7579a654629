/*
 * Binds a list of Puan rows to standings rows, one team per line. It holds the caller's list by
 * reference, so the owner changes it and then calls notifyDataSetChanged. getView reuses
 * convertView through a ViewHolder kept in its tag, fills each column from the Puan's fields and
 * takes the rank from the list position.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralia.kralspor.model.Puan;

import java.util.ArrayList;

public class PuanDurumuAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The same list object the caller passed in, so changes the caller makes show up on the next
	 * redraw.
	 */
	ArrayList<Puan> data;
	/**
	 * Static, so all instances share one inflater, and each new adapter replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater=null;
	/**
	 * Holds the current row's holder only for the duration of a single getView call.
	 */
	private ViewHolder holder;

	public PuanDurumuAdapter(Activity activity, ArrayList<Puan> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		View vi = convertView;
		
		// A recycled row already carries its ViewHolder in its tag, so only new rows are inflated
		// and searched.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.puan_durumu_row, null);
			holder = new ViewHolder();
			holder.rowNumber = (TextView) vi.findViewById(R.id.rowNumber);
			holder.teamName = (TextView) vi.findViewById(R.id.teamName);
			holder.matchPlayed = (TextView) vi.findViewById(R.id.played);
			holder.matchWin = (TextView) vi.findViewById(R.id.win);
			holder.matchDraw = (TextView) vi.findViewById(R.id.draw);
			holder.matchLose = (TextView) vi.findViewById(R.id.beaten);
			holder.matchThrowGoals = (TextView) vi.findViewById(R.id.attigiGol);
			holder.matchBeatGoals = (TextView) vi.findViewById(R.id.yedigiGol);
			holder.teamAverage = (TextView) vi.findViewById(R.id.average);
			holder.teamScore = (TextView) vi.findViewById(R.id.score);
			
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		
		Puan row = data.get(position);
		
		// The rank is the position plus one, so the row at position 0 shows "1". The list
		// therefore has to be in standings order.
		holder.rowNumber.setText(String.valueOf(position + 1));
		holder.teamName.setText(row.team);
		holder.teamAverage.setText(row.average);
		holder.teamScore.setText(row.points);
		holder.matchBeatGoals.setText(row.against);
		holder.matchDraw.setText(row.draws);
		holder.matchLose.setText(row.loses);
		holder.matchPlayed.setText(row.played);
		holder.matchThrowGoals.setText(row.scored);
		holder.matchWin.setText(row.wins);
		
		return vi;
	}
	
	private class ViewHolder {
		public TextView rowNumber;
		public TextView teamName;
		public TextView matchPlayed;
		public TextView matchWin;
		public TextView matchDraw;
		public TextView matchLose;
		public TextView matchThrowGoals;
		public TextView matchBeatGoals;
		public TextView teamAverage;
		public TextView teamScore;
	}
}
