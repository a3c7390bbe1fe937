/*
 * Binds a list of LogBean entries to the rows of the floating log window, each showing an event
 * name and its value. The adapter keeps the caller's list itself, so the window shows changes to
 * that list once notifyDataSetChanged is called.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrafen.lib.autotestlib.LogBean;
import com.renrafen.lib.autotestlib.R;

import java.util.List;

/**
 * The rows of the floating log window: event name over event value.
 */
public class LogAdapter extends BaseAdapter {

    private Context mContext;

    private List<LogBean> logList;

    public LogAdapter(Context context, List<LogBean> logList) {
        mContext = context;
        this.logList = logList;
    }

    @Override
    public int getCount() {
        return logList.size();
    }

    @Override
    public Object getItem(int position) {
        return logList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its two TextViews are cached in a holder; a recycled row
        // reuses the holder stored in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            // With attachToRoot false the list adds the row itself, while parent still supplies
            // the layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_log_list, parent, false);
            holder = new ViewHolder();
            holder.eventName = convertView.findViewById(R.id.event_name);
            holder.eventValue = convertView.findViewById(R.id.event_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogBean logBean = logList.get(position);
        holder.eventName.setText(logBean.getEventName());
        holder.eventValue.setText(logBean.getEventValue());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView eventName;
        TextView eventValue;
    }
}
