/*
 * Backs a ListView of weekly totals. Callers fill it through addItem, then the list asks getCount
 * and getView for each row. getView binds the week label, work time and overtime into a recycled
 * or freshly inflated row.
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

/**
 * Adapter for weekly totals: one row per added week, shown in insertion order.
 */
public class UserWorkWeeklyStaticAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and changed only through addItem and clearItem; getItem indexes it
     * directly, so a position outside 0..size-1 throws.
     */
    private final ArrayList<UserWorkWeeklyStaticItem> mItems = new ArrayList<>();
    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public UserWorkWeeklyStaticItem getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Empties the rows without notifying the list, so the caller refreshes the view after
     * refilling it.
     */
    public void clearItem(){
        mItems.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Inflates only when the list has no row to reuse; every view of a reused row is
        // overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_weekly_static_listview, parent, false);
        }

        TextView tv_monthWeek = convertView.findViewById(R.id.tv_monthWeek);
        TextView tv_workTime = convertView.findViewById(R.id.tv_workTime);
        TextView tv_overTime = convertView.findViewById(R.id.tv_overTime);

        UserWorkWeeklyStaticItem listViewItem = getItem(position);

        // weekNum is kept in the item but not shown here; it stays available through getItem.
        tv_monthWeek.setText(listViewItem.getWeekName());
        tv_workTime.setText(listViewItem.getWorkTime());
        // Overtime is wrapped in parentheses beside the work time, as in the monthly list.
        tv_overTime.setText("(" + listViewItem.getOverTime() + ")");

        return convertView;
    }

    /**
     * Stores one week as given, without notifying the list.
     */
    public void addItem(String weekName, String weekNum, String workTime, String overTime){
        UserWorkWeeklyStaticItem item = new UserWorkWeeklyStaticItem();
        item.setWeekName(weekName);
        item.setWeekNum(weekNum);
        item.setWorkTime(workTime);
        item.setOverTime(overTime);
        mItems.add(item);
    }
}
