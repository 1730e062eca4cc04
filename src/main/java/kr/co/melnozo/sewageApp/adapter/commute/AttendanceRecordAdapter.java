/*
 * Backs the attendance record list. addItem stores nine strings per day in an
 * AttendanceRecordItem, and getView lays them into a row, with a label strip on the first row
 * only. The start and end cells each show a date formatted by TimeUtils.getDateFormatMMDD above a
 * time formatted by TimeUtils.getTimeFormat. The weekday and the four duration columns are shown
 * exactly as stored. Because the item keeps raw values, all formatting for this list happens in
 * getView, and clearItem empties the list without notifying the view.
 */
package kr.co.melnozo.sewageApp.adapter.commute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class AttendanceRecordAdapter extends BaseAdapter{

    /**
     * Kept in insertion order; getItem and getView index into it by position.
     */
    private final ArrayList<AttendanceRecordItem> mItems = new ArrayList();

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AttendanceRecordItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearItem() { mItems.clear(); };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflates only when no recycled row is passed in; a reused view has every field
        // overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_attendance_record_listview, parent, false);
        }

        LinearLayout labelLayout = convertView.findViewById(R.id.layout_label);

        // Both branches are needed so that a recycled view that was once row 0 does not keep its
        // label visible further down the list.
        if(position == 0)
        {
            labelLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            labelLayout.setVisibility(View.GONE);
        }


        TextView txtWeekName = convertView.findViewById(R.id.txtWeekName);
        TextView txtWorkStartTime = convertView.findViewById(R.id.txtWorkStartTime);
        TextView txtWorkEndTime = convertView.findViewById(R.id.txtWorkEndTime);
        TextView txtWorkTime = convertView.findViewById(R.id.txtWorkTime);
        TextView txtOverTime = convertView.findViewById(R.id.txtOverTime);
        TextView txtNightTime = convertView.findViewById(R.id.txtNightShiftTime);
        TextView txtRealWorkTime = convertView.findViewById(R.id.txtRealWorkTime);

        AttendanceRecordItem item = getItem(position);

        txtWeekName.setText(item.getWeekName());
        // The date and time are formatted separately by TimeUtils and joined with a newline, so
        // the cell shows the date above the time; the end cell follows the same pattern.
        txtWorkStartTime.setText(TimeUtils.getDateFormatMMDD(item.getStartDT()) + "\n" + TimeUtils.getTimeFormat(item.getStartTime()));
        txtWorkEndTime.setText(TimeUtils.getDateFormatMMDD(item.getEndDT()) + "\n" + TimeUtils.getTimeFormat(item.getEndTime()));
        // The work, over, night and real work times are set verbatim, with no conversion, so their
        // display format is whatever the caller passed to addItem.
        txtWorkTime.setText(item.getWorkTime());
        txtOverTime.setText(item.getOverTime());
        txtNightTime.setText(item.getNightShiftTime());
        txtRealWorkTime.setText(item.getRealWorkTime());


        return convertView;
    }


    /**
     * The argument order differs from the display order: weekName first, then start and end date
     * and time, then workTime, overTime, nightShiftTime and realWorkTime. Swapping two duration
     * strings would put them in the wrong columns without any error.
     */
    public void addItem(String weekName, String startDT, String startTime, String endDT,
                        String endTime, String workTime, String overTime, String nightShiftTime,
                        String realWorkTime)
    {
        AttendanceRecordItem item = new AttendanceRecordItem();
        item.setWeekName(weekName);
        item.setStartDT(startDT);
        item.setStartTime(startTime);
        item.setEndDT(endDT);
        item.setEndTime(endTime);
        item.setWorkTime(workTime);
        item.setOverTime(overTime);
        item.setNightShiftTime(nightShiftTime);
        item.setRealWorkTime(realWorkTime);

        mItems.add(item);
    }
}
