/*
 * Backs a list of monthly totals in which each row shows a month, its work time and its overtime.
 * addItem appends an item and getView copies its three strings into the row, wrapping overtime in
 * parentheses. Changes to the list are not reported to the view, so callers call
 * notifyDataSetChanged themselves.
 */
package kr.co.melnozo.sewageApp.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class UserWorkMonthlyStaticAdapter extends BaseAdapter {
    private final ArrayList<UserWorkMonthlyStaticItem> mItems = new ArrayList<>();
    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public UserWorkMonthlyStaticItem getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public void clearItem(){
        mItems.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled row is reused without inflation; all three text views are rewritten below, so
        // nothing from the previous month remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.fragment_monthly_static_listview, parent, false);
        }

        TextView tv_month = convertView.findViewById(R.id.tv_month);
        TextView tv_workTime = convertView.findViewById(R.id.tv_workTime);
        TextView tv_overTime = convertView.findViewById(R.id.tv_overTime);

        UserWorkMonthlyStaticItem listViewItem = getItem(position);

        tv_month.setText(listViewItem.getMonth());
        tv_workTime.setText(listViewItem.getWorkTime());
        // The parentheses are added here at display time, so the stored value must not already
        // contain them. For example, an overtime of "5" shows as "(5)", and a null overtime shows
        // as "(null)" through string concatenation.
        tv_overTime.setText("(" + listViewItem.getOverTime() + ")");

        return convertView;
    }

    /**
     * Stores month, work time and overtime unformatted, without notifying the list.
     */
    public void addItem(String month, String workTime, String overTime){
        UserWorkMonthlyStaticItem item = new UserWorkMonthlyStaticItem();
        item.setMonth(month);
        item.setWorkTime(workTime);
        item.setOverTime(overTime);
        mItems.add(item);
    }
}
