/*
 * Adapts a fixed String array for a spinner, with one item_spinner row per entry and the string in
 * tv_label.
 */
package com.dalredex.trainingattention2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;

public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public SpinnerAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions in the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated, and its ViewHolder stored as the view's tag, only when there is no
        // view to reuse. Otherwise the cached holder is read back, so findViewById runs once per
        // row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }

    class ViewHolder {
        TextView label;
    }
}
