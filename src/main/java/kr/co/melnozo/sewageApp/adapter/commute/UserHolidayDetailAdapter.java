/*
 * Binds a calendar-style list in which each row is one week of seven day cells. The data comes
 * from two parallel lists: mItems holds one UserHolidayListItem per row with each day's display
 * text and flag, and mDetailItems holds UserHolidayDetailItem records flattened seven per row, so
 * row r, day k lives at index r * 7 + k. Callers fill both lists through addItem and
 * addDetailItem, after clearItem to restart, and getView reads both together to choose each cell's
 * text and background. Tapping a cell opens a HolidayDialog for that day's record and hands it
 * this adapter, and doRefreshHolidayList reruns the owning fragment's search.
 */
package kr.co.melnozo.sewageApp.adapter.commute;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.UserHolidayListFragment;
import kr.co.melnozo.sewageApp.dialog.HolidayDialog;

public class UserHolidayDetailAdapter extends BaseAdapter {
    /**
     * Taken from the parent on each getView call and reused by the click handlers to build
     * dialogs, so it is null until the first row has been bound.
     */
    private Context context;
    /**
     * One entry per row (week); its size is what getCount reports, so it alone decides how many
     * rows the list shows.
     */
    private final ArrayList<UserHolidayListItem> mItems = new ArrayList<>();
    /**
     * Seven entries per row in row order; it must hold at least 7 * mItems.size() records, or
     * getView and the click handlers index past its end.
     */
    private final ArrayList<UserHolidayDetailItem> mDetailItems = new ArrayList<>();
    /**
     * Holds only the most recently opened dialog; each tap replaces it with a new instance.
     */
    private HolidayDialog mDialog;
    /**
     * Typed as Fragment but only ever assigned the UserHolidayListFragment given to the
     * constructor, which is what makes the cast in doRefreshHolidayList hold.
     */
    private final Fragment mFragment;

    public UserHolidayDetailAdapter(UserHolidayListFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Delegates to the fragment's doSearch; public so that objects given this adapter can ask for
     * the list to be reloaded.
     */
    public void doRefreshHolidayList() {
        ((UserHolidayListFragment) mFragment).doSearch();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public UserHolidayListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows carry no other stable key.
        return position;
    }

    /**
     * Empties both lists together so that the r * 7 + k alignment between rows and detail records
     * starts fresh for the next fill.
     */
    public void clearItem() {
        mItems.clear();
        mDetailItems.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get view for row item
        context = parent.getContext();

        View view;

        // Reuses the recycled row when the list supplies one; otherwise inflates
        // fragment_holiday_listview without attaching it, because the list attaches the returned
        // view itself.
        if (convertView == null) {
            // a view to hold each row in the list
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_holiday_listview, parent, false);
        } else {
            view = convertView;
        }

        LinearLayout labelLayout = view.findViewById(R.id.layout_label);
        TextView txtWeek1 = view.findViewById(R.id.txtWeek1);
        TextView txtWeek2 = view.findViewById(R.id.txtWeek2);
        TextView txtWeek3 = view.findViewById(R.id.txtWeek3);
        TextView txtWeek4 = view.findViewById(R.id.txtWeek4);
        TextView txtWeek5 = view.findViewById(R.id.txtWeek5);
        TextView txtWeek6 = view.findViewById(R.id.txtWeek6);
        TextView txtWeek7 = view.findViewById(R.id.txtWeek7);

        Button btnWeek1 = view.findViewById(R.id.btnWeek1);
        // Listeners are reassigned on every bind because each lambda captures this call's
        // position; a recycled view would otherwise open the dialog for the row it showed before.
        // Cell k reads detail index position * 7 + k (here k = 0), so for example row 2 uses
        // indexes 14 through 20. A tap does nothing when the record's full work date is "-".
        // Inside the lambda, this is the adapter, which the dialog receives.
        btnWeek1.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7));
                mDialog.show();
            }
        });
        Button btnWeek2 = view.findViewById(R.id.btnWeek2);
        // Same as the first cell with offset 1; the listeners for cells 3 to 7 follow with offsets
        // 2 to 6.
        btnWeek2.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7 + 1).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7 + 1));
                mDialog.show();
            }
        });
        Button btnWeek3 = view.findViewById(R.id.btnWeek3);
        btnWeek3.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7 + 2).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7 + 2));
                mDialog.show();
            }
        });
        Button btnWeek4 = view.findViewById(R.id.btnWeek4);
        btnWeek4.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7 + 3).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7 + 3));
                mDialog.show();
            }
        });
        Button btnWeek5 = view.findViewById(R.id.btnWeek5);
        btnWeek5.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7 + 4).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7 + 4));
                mDialog.show();
            }
        });
        Button btnWeek6 = view.findViewById(R.id.btnWeek6);
        btnWeek6.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7 + 5).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7 + 5));
                mDialog.show();
            }
        });
        Button btnWeek7 = view.findViewById(R.id.btnWeek7);
        btnWeek7.setOnClickListener(v -> {
            if (!mDetailItems.get(position * 7 + 6).getWorkDT(false).equals("-")) {
                mDialog = new HolidayDialog(context, this, mDetailItems.get(position * 7 + 6));
                mDialog.show();
            }
        });

        // Only the first row shows the label strip. The explicit GONE is needed because a recycled
        // view that last showed row 0 would still have it visible.
        if (position == 0) {
            labelLayout.setVisibility(View.VISIBLE);
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        // Each of the seven blocks below picks one of three looks for its cell. If the row's day
        // text is "-" or the detail record's date is outside its month (isEnableHoliday false),
        // the cell is blanked with a transparent background. If the day has no holiday label
        // ("-"), it shows just the day number on disable_holiday in colorPrimaryDark. Otherwise
        // the label goes in the text above the button, and the flag chooses whitesmoke on
        // text_holiday when true or colorPrimary on enable_holiday when false.
        UserHolidayListItem item = getItem(position);
        // Because of &&, isEnableHoliday is consulted only when the day text is not "-".
        if (!item.getWeekDay1().equals("-") && mDetailItems.get(position * 7).isEnableHoliday()) {
            if (item.getWeekHoliday1().equals("-")) {
                txtWeek1.setText("");
                btnWeek1.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek1.setText(item.getWeekDay1());
                btnWeek1.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek1.setText(item.getWeekHoliday1());
                // The flag must be non-null here, since equals is called on it.
                btnWeek1.setTextColor(context.getResources().getColor(item.getIsWeekHoliday1().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek1.setText(item.getWeekDay1());
                btnWeek1.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday1().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            // The text color is left unchanged in this branch; with empty text it has no visible
            // effect until the next bind sets it again.
            txtWeek1.setText("");
            btnWeek1.setText("");
            btnWeek1.setBackgroundColor(Color.TRANSPARENT);
        }
        // Day 2 uses detail offset 1; the blocks for days 3 to 7 repeat this pattern with offsets
        // 2 to 6.
        if (!item.getWeekDay2().equals("-") && mDetailItems.get(position * 7 + 1).isEnableHoliday()) {
            if (item.getWeekHoliday2().equals("-")) {
                txtWeek2.setText("");
                btnWeek2.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek2.setText(item.getWeekDay2());
                btnWeek2.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek2.setText(item.getWeekHoliday2());
                btnWeek2.setTextColor(context.getResources().getColor(item.getIsWeekHoliday2().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek2.setText(item.getWeekDay2());
                btnWeek2.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday2().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            txtWeek2.setText("");
            btnWeek2.setText("");
            btnWeek2.setBackgroundColor(Color.TRANSPARENT);
        }
        if (!item.getWeekDay3().equals("-") && mDetailItems.get(position * 7 + 2).isEnableHoliday()) {
            if (item.getWeekHoliday3().equals("-")) {
                txtWeek3.setText("");
                btnWeek3.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek3.setText(item.getWeekDay3());
                btnWeek3.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek3.setText(item.getWeekHoliday3());
                btnWeek3.setTextColor(context.getResources().getColor(item.getIsWeekHoliday3().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek3.setText(item.getWeekDay3());
                btnWeek3.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday3().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            txtWeek3.setText("");
            btnWeek3.setText("");
            btnWeek3.setBackgroundColor(Color.TRANSPARENT);
        }
        if (!item.getWeekDay4().equals("-") && mDetailItems.get(position * 7 + 3).isEnableHoliday()) {
            if (item.getWeekHoliday4().equals("-")) {
                txtWeek4.setText("");
                btnWeek4.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek4.setText(item.getWeekDay4());
                btnWeek4.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek4.setText(item.getWeekHoliday4());
                btnWeek4.setTextColor(context.getResources().getColor(item.getIsWeekHoliday4().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek4.setText(item.getWeekDay4());
                btnWeek4.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday4().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            txtWeek4.setText("");
            btnWeek4.setText("");
            btnWeek4.setBackgroundColor(Color.TRANSPARENT);
        }
        if (!item.getWeekDay5().equals("-") && mDetailItems.get(position * 7 + 4).isEnableHoliday()) {
            if (item.getWeekHoliday5().equals("-")) {
                txtWeek5.setText("");
                btnWeek5.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek5.setText(item.getWeekDay5());
                btnWeek5.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek5.setText(item.getWeekHoliday5());
                btnWeek5.setTextColor(context.getResources().getColor(item.getIsWeekHoliday5().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek5.setText(item.getWeekDay5());
                btnWeek5.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday5().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            txtWeek5.setText("");
            btnWeek5.setText("");
            btnWeek5.setBackgroundColor(Color.TRANSPARENT);
        }
        if (!item.getWeekDay6().equals("-") && mDetailItems.get(position * 7 + 5).isEnableHoliday()) {
            if (item.getWeekHoliday6().equals("-")) {
                txtWeek6.setText("");
                btnWeek6.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek6.setText(item.getWeekDay6());
                btnWeek6.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek6.setText(item.getWeekHoliday6());
                btnWeek6.setTextColor(context.getResources().getColor(item.getIsWeekHoliday6().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek6.setText(item.getWeekDay6());
                btnWeek6.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday6().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            txtWeek6.setText("");
            btnWeek6.setText("");
            btnWeek6.setBackgroundColor(Color.TRANSPARENT);
        }
        // Last cell of the row, detail offset 6, so a row needs all seven of its detail records
        // before it can be drawn.
        if (!item.getWeekDay7().equals("-") && mDetailItems.get(position * 7 + 6).isEnableHoliday()) {
            if (item.getWeekHoliday7().equals("-")) {
                txtWeek7.setText("");
                btnWeek7.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                btnWeek7.setText(item.getWeekDay7());
                btnWeek7.setBackground(context.getResources().getDrawable(R.drawable.disable_holiday));
            } else {
                txtWeek7.setText(item.getWeekHoliday7());
                btnWeek7.setTextColor(context.getResources().getColor(item.getIsWeekHoliday7().equals(true) ? R.color.whitesmoke : R.color.colorPrimary));
                btnWeek7.setText(item.getWeekDay7());
                btnWeek7.setBackground(context.getResources().getDrawable(item.getIsWeekHoliday7().equals(true) ? R.drawable.text_holiday : R.drawable.enable_holiday));
            }
        } else {
            txtWeek7.setText("");
            btnWeek7.setText("");
            btnWeek7.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    /**
     * Appends one row. The seven weekDay values are kept whole, but UserHolidayListItem returns
     * only their characters at index 6 and 7, so each value needs at least eight characters. The
     * matching seven detail records must also be added through addDetailItem for the row to
     * render. The Boolean flags must be non-null for any day that getView draws with a label.
     */
    public void addItem(String weekDay1, String weekDay2, String weekDay3, String weekDay4, String weekDay5, String weekDay6, String weekDay7,
                        String weekHoliday1, String weekHoliday2, String weekHoliday3, String weekHoliday4, String weekHoliday5, String weekHoliday6, String weekHoliday7,
                        Boolean isWeekHoliday1, Boolean isWeekHoliday2, Boolean isWeekHoliday3, Boolean isWeekHoliday4, Boolean isWeekHoliday5, Boolean isWeekHoliday6, Boolean isWeekHoliday7) {
        UserHolidayListItem item = new UserHolidayListItem();
        item.setWeekDay1(weekDay1);
        item.setWeekDay2(weekDay2);
        item.setWeekDay3(weekDay3);
        item.setWeekDay4(weekDay4);
        item.setWeekDay5(weekDay5);
        item.setWeekDay6(weekDay6);
        item.setWeekDay7(weekDay7);
        item.setWeekHoliday1(weekHoliday1);
        item.setWeekHoliday2(weekHoliday2);
        item.setWeekHoliday3(weekHoliday3);
        item.setWeekHoliday4(weekHoliday4);
        item.setWeekHoliday5(weekHoliday5);
        item.setWeekHoliday6(weekHoliday6);
        item.setWeekHoliday7(weekHoliday7);
        item.setIsWeekHoliday1(isWeekHoliday1);
        item.setIsWeekHoliday2(isWeekHoliday2);
        item.setIsWeekHoliday3(isWeekHoliday3);
        item.setIsWeekHoliday4(isWeekHoliday4);
        item.setIsWeekHoliday5(isWeekHoliday5);
        item.setIsWeekHoliday6(isWeekHoliday6);
        item.setIsWeekHoliday7(isWeekHoliday7);

        mItems.add(item);
    }

    /**
     * Appends one day record. Calls must come in row order, seven per row, day 1 first, because
     * getView finds a cell's record purely by position (row r, day k at r * 7 + k). workDT is
     * stored as the date that isEnableHoliday and getWorkDT read.
     */
    public void addDetailItem(String yymm, String swgID, String companyID, String workDT, String workTypeCode, String workStateCode,
                              String holidayCode, String holidayName, String authID, String authHolidayCode, String authHolidayName,
                              String authHolidayDesc, String weekNum, String weekDay) {
        UserHolidayDetailItem item = new UserHolidayDetailItem();
        item.setYYMM(yymm);
        item.setSwgID(swgID);
        item.setCompanyID(companyID);
        item.setWorkDT(workDT);
        item.setWorkTypeCode(workTypeCode);
        item.setWorkStateCode(workStateCode);
        item.setHolidayCode(holidayCode);
        item.setHolidayName(holidayName);
        item.setAuthID(authID);
        item.setAuthHolidayCode(authHolidayCode);
        item.setAuthHolidayName(authHolidayName);
        item.setAuthHolidayDesc(authHolidayDesc);
        item.setWeekNum(weekNum);
        item.setWeekDay(weekDay);

        mDetailItems.add(item);
    }
}
