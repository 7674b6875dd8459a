package com.melnora;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnora.callrecorder.R;

import java.util.ArrayList;

/**
 * Shows the saved numbers, one row each with the name and the number. mEvents is the list shown,
 * so callers change it and then call notifyDataSetChanged.
 */
public class PhonAdopter extends BaseAdapter {
    Context mContext;
    public ArrayList<Phone> mEvents;

    public PhonAdopter(Context context, ArrayList<Phone> events) {
        mContext = context;
        mEvents = events;
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public Phone getItem(int position) {
        return mEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_phone, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(mEvents.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(mEvents.get(position).getPhone());
        return convertView;
    }
}
