/*
 * Shows a String array as a list, one item_string row per entry with the text in tv_item.
 */
package com.dalredex.trainingattention2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;

public class StringListAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public StringListAdapter(Context context, String[] items) {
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
        // The id of an item is its index in the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the holder kept in the view's tag spares a findViewById call on
        // reuse. Inflating happens only when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_string, parent, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }

    static
    class ViewHolder {
        TextView label;
    }
}
