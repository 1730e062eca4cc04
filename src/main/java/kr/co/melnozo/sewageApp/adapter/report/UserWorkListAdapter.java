/*
 * Turns daily work records into rows with four columns: work state with date, planned times,
 * actual times and real work time. addItem packs 41 positional strings into a UserWorkListItem
 * appended to one ArrayList. getView reads a subset of those fields, formats times through
 * TimeUtils, and uses the value "-" in the commute ID, state name and holiday code to decide what
 * to show. clearItem and addItem do not notify the view, so callers call notifyDataSetChanged
 * after changing the list. Item ids are positions, so they are not stable across a clear and
 * refill.
 */
package kr.co.melnozo.sewageApp.adapter.report;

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

public class UserWorkListAdapter extends BaseAdapter {
    private final ArrayList<UserWorkListItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public UserWorkListItem getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * This only empties the backing list; a ListView that is still showing rows must be notified
     * before its next layout pass, or getView can ask for a position that no longer exists.
     */
    public void clearItem(){
        mItems.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView adds the row itself; the parent only
            // supplies layout parameters.
            convertView = inflater.inflate(R.layout.fragment_user_worklist_listview, parent, false);
        }
        LinearLayout layout_label = convertView.findViewById(R.id.layout_label);
        TextView tvWorkState = convertView.findViewById(R.id.tv_workState);
        TextView tvPlanTime = convertView.findViewById(R.id.tv_planTime);
        TextView tvWorkTime = convertView.findViewById(R.id.tv_workTime);
        TextView tvRealWorkTime = convertView.findViewById(R.id.tv_realWorkTime);
        UserWorkListItem listViewItem = getItem(position);
        // The column label strip sits inside the first row instead of a separate list header. GONE
        // is set explicitly on other rows because a recycled view that was once row 0 would
        // otherwise keep its labels visible.
        if(position == 0) {
            layout_label.setVisibility(View.VISIBLE);
        } else {
            layout_label.setVisibility(View.GONE);
        }

        // Every column starts empty, so a column that a branch below skips shows blank text
        // instead of text left over from a recycled row.
        String colWorkState = "";
        String colPlanTime = "";
        String colWorkTime = "";
        String colRealWorkTime = "";

        String stateWorkDate = "";
        // A commute ID of "-" leaves the date prefix empty, so a row with a state but no commute
        // record gets a state column that starts with a line break. The commute ID must be
        // non-null, since equals is called on it.
        if(!listViewItem.getCommuteID().equals("-")) {
            stateWorkDate = TimeUtils.getDateFormat(listViewItem.getWorkDate()) + " " + listViewItem.getWeekDayName();
        }

        // Start and end are joined with a newline, so each time cell shows start above end on two
        // lines. The TimeUtils calls run for every row, including rows that are blanked just
        // below, so they receive whatever the item holds.
        colPlanTime = TimeUtils.getTimeFormat(listViewItem.getPlanStartTime()) + "\n" + TimeUtils.getTimeFormat(listViewItem.getPlanEndTime());
        colWorkTime = TimeUtils.getTimeFormat(listViewItem.getWorkStartTime()) + "\n" +
                TimeUtils.getTimeFormat(listViewItem.getWorkEndTime());
        // Real work time comes from the separate hour and minute strings, formatted in one call
        // with the flag set to true.
        colRealWorkTime = TimeUtils.getTimeHour(listViewItem.getRealWorkTimeHour(), listViewItem.getRealWorkTimeMin(), true);

        // A state name of "-" blanks the three time columns and never sets the state column, so
        // the whole row is empty apart from the label strip on row 0. Otherwise the state column
        // is the date line plus the state name. For example, state "Normal" with holiday code "H"
        // and holiday name "Sat" gives "<date> <weekday>\nNormal (Sat)", and holiday code "-"
        // drops the parenthesised part.
        if(listViewItem.getWorkStateName().equals("-")) {
            colPlanTime = "";
            colWorkTime = "";
            colRealWorkTime = "";
        } else {
            if(!listViewItem.getHolidayCode().equals("-")) {
                colWorkState = stateWorkDate + "\n" + listViewItem.getWorkStateName() + " (" + listViewItem.getHolidayName() + ")";
            } else {
                colWorkState = stateWorkDate + "\n" + listViewItem.getWorkStateName();
            }
        }

        tvWorkState.setText(colWorkState);
        tvPlanTime.setText(colPlanTime);
        tvWorkTime.setText(colWorkTime);
        tvRealWorkTime.setText(colRealWorkTime);

        return convertView;
    }

    /**
     * All 41 arguments are Strings matched by position, so swapping two arguments compiles but
     * stores the values in the wrong fields. getView reads only the commute ID, work date, weekday
     * name, state name, holiday code and name, the plan and work start and end times, and the real
     * work hour and minute. The other fields are kept on the item for callers of getItem.
     */
    public void addItem(
            String colCommuteID,        //근무ID
            String colWorkYYMM,         //근무기준년월
            String colWeekNum,          //주차
            String colWeekDay,          //요일
            String colWeekDayName,      //요일명
            String colWorkDate,         //근무일자
            String colWorkTypeName,     //근무유형
            String colWorkStateName,    //근무상태
            String colWorkState,          //근무상태코드
            String colHolidayCode,         //공휴일구분
            String colHolidayName,         //공휴일구분 명
            String colPlanStartTime,          //계획출근시간(시업시간)
            String colPlanEndTime,          //계획퇴근시간(종업시간)
            String colPlanTimeHour,          //계획근무시간-시
            String colPlanTimeMin,          //계획근무시간-분
            String colWorkStartTime,          //실제출근시간(시업시간)
            String colWorkEndTime,          //실제퇴근시간(종업시간)
            String colWorkTimeHour,          //실제근무시간-시
            String colWorkTimeMin,          //실제근무시간-분
            String colMealTimeHour,          //식사시간(공제)-시
            String colMealTimeMin,          //식사시간(공제)-분
            String colRestTimeHour,          //휴식시간(공제)-시
            String colRestTimeMin,          //휴식시간(공제)-분
            String colOverStartDT,          //연장근무시작일
            String colOverStartTime,          //연장근무시작시간
            String colOverEndDT,          //연장근무종료일
            String colOverEndTime,          //연장근무종료시간
            String colOverTimeHour,          //연장근무시간-시
            String colOverTimeMin,          //연장근무시간-분
            String colRestOverTimeHour,          //휴식연장근무시간-시
            String colRestOverTimeMin,          //휴식연장근무시간-분
            String colNightShiftStartDT,          //야간근무시작일
            String colNightShiftStartTime,          //야간근무시작시간
            String colNightShiftEndDT,          //야간근무종료일
            String colNightShiftEndTime,          //야간근무종료시간
            String colNightShiftTimeHour,          //야간근무시간-시
            String colNightShiftTimeMin,          //야간근무시간-분
            String colRestNightShiftTimeHour,          //휴식야간근무시간-시
            String colRestNightShiftTimeMin,          //휴식야간근무시간-분
            String colRealWorkTimeHour,          //실근무시간-시
            String colRealWorkTimeMin           //실근무시간-분
    ){
        // A new item is created on every call and appended with no duplicate check, so adding the
        // same record twice shows it twice.
        UserWorkListItem item = new UserWorkListItem();
        item.setCommuteID(colCommuteID);
        item.setWorkYYMM(colWorkYYMM);
        item.setWeekNum(colWeekNum);
        item.setWeekDay(colWeekDay);
        item.setWeekDayName(colWeekDayName);
        item.setWorkDate(colWorkDate);
        item.setWorkTypeName(colWorkTypeName);
        item.setWorkStateName(colWorkStateName);
        item.setWorkState(colWorkState);
        item.setHolidayCode(colHolidayCode);
        item.setHolidayName(colHolidayName);
        item.setPlanStartTime(colPlanStartTime);
        item.setPlanEndTime(colPlanEndTime);
        item.setPlanTimeHour(colPlanTimeHour);
        item.setPlanTimeMin(colPlanTimeMin);
        item.setWorkStartTime(colWorkStartTime);
        item.setWorkEndTime(colWorkEndTime);
        item.setWorkTimeHour(colWorkTimeHour);
        item.setWorkTimeMin(colWorkTimeMin);
        item.setMealTimeHour(colMealTimeHour);
        item.setMealTimeMin(colMealTimeMin);
        item.setRestTimeHour(colRestTimeHour);
        item.setRestTimeMin(colRestTimeMin);
        item.setOverStartDT(colOverStartDT);
        item.setOverStartTime(colOverStartTime);
        item.setOverEndDT(colOverEndDT);
        item.setOverEndTime(colOverEndTime);
        item.setOverTimeHour(colOverTimeHour);
        item.setOverTimeMin(colOverTimeMin);
        item.setRestOverTimeHour(colRestOverTimeHour);
        item.setRestOverTimeMin(colRestOverTimeMin);
        item.setNightShiftStartDT(colNightShiftStartDT);
        item.setNightShiftStartTime(colNightShiftStartTime);
        item.setNightShiftEndDT(colNightShiftEndDT);
        item.setNightShiftEndTime(colNightShiftEndTime);
        item.setNightShiftTimeHour(colNightShiftTimeHour);
        item.setNightShiftTimeMin(colNightShiftTimeMin);
        item.setRestNightShiftTimeHour(colRestNightShiftTimeHour);
        item.setRestNightShiftTimeMin(colRestNightShiftTimeMin);
        item.setRealWorkTimeHour(colRealWorkTimeHour);
        item.setRealWorkTimeMin(colRealWorkTimeMin);
        mItems.add(item);
    }
}
