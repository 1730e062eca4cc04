/*
 * Shows one day's work record as a list of label and value rows, and lets the user open a request
 * screen for one of its time ranges. onCreateView copies every argument string into
 * mUserWorkListItem, then doSearch turns that item into rows of UserWorkDetailAdapter in the
 * ListView. Tapping row 3, 5, 9 or 12 builds a Bundle from the same item and replaces the content
 * area with AuthCommuteDetailViewFragment. onAttach registers this fragment with MenuActivity to
 * receive back presses, and onBack unregisters it before returning to UserWorkListFragment.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.melnozo.sewageApp.adapter.report.UserWorkDetailAdapter;
import kr.co.melnozo.sewageApp.adapter.report.UserWorkListItem;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.ShowDialog;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

/**
 * Must be hosted by MenuActivity, because onAttach casts its context to that type and a different
 * host fails with a ClassCastException.
 */
public class UserWorkDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener {
    /**
     * Log tag used by onAttach; onBack logs under its own literal tag instead.
     */
    final String TAG = "sewageapp.example";
    private AlertCustomDialog alertDialog;
    /**
     * Static, so it is shared by every instance; onCreateView sets it to the current activity and
     * the click handler passes it to ShowDialog.
     */
    private static Context context;
    private ListView mListView;
    /**
     * Created on the first doSearch call and reused afterwards, so later calls refill the same
     * adapter instead of building a new one.
     */
    private UserWorkDetailAdapter mUserWorkDetailAdapter = null;
    /**
     * Filled from the arguments in onCreateView; the click handler reads it later, so rows must
     * only be tappable after that method has assigned it.
     */
    private UserWorkListItem mUserWorkListItem = null;

    /**
     * Public no-argument constructor, which the Android fragment framework needs to recreate the
     * fragment; all data arrives through setArguments instead.
     */
    public UserWorkDetailViewFragment() {
    }

    /**
     * Called by MenuActivity while this fragment is its registered back listener, and goes back to
     * the work list instead of popping the back stack.
     */
    @Override
    public void onBack() {
        Log.e("Other", "onBack()");
        // The listener is cleared before the replace, so back presses that come after the list is
        // shown are no longer routed to this detached fragment.
        MenuActivity menuActivity = (MenuActivity) getActivity();
        if (menuActivity != null) {
            menuActivity.setOnBackPressedListener(null);
        }

        // A new list fragment is created without arguments, so whatever state it needs is not
        // carried back from this screen.
        UserWorkListFragment fragment = new UserWorkListFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment_layout, fragment)
                .commit();
    }

    /**
     * Registers for back presses as soon as the fragment is attached; onBack is where this is
     * undone.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment 화면 add
        View rootView = inflater.inflate(R.layout.fragment_user_worklist_detailview_list, container, false);
        // Captured here for the dialog shown from the click handler below.
        context = getActivity();

        // The row positions tested below match the order in which doSearch adds rows: 3 is the
        // planned range, 5 the actual range, 9 overtime and 12 night shift. Reordering addItem
        // calls without updating these numbers would send taps to the wrong request type.
        mListView = rootView.findViewById(R.id.listView);
        // Rows other than 3, 5, 9 and 12 are display only, and tapping them does nothing.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // Row 3, the planned times, sent with authType 26001.
            if (position == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("authType", "26001");
                bundle.putString("commuteID", mUserWorkListItem.getCommuteID());
                bundle.putString("weekDayName", mUserWorkListItem.getWeekDayName());
                bundle.putString("workTypeName", mUserWorkListItem.getWorkTypeName());
                bundle.putString("workStateName", mUserWorkListItem.getWorkStateName());
                bundle.putString("holidayCode", mUserWorkListItem.getHolidayCode());
                bundle.putString("holidayName", mUserWorkListItem.getHolidayName());
                bundle.putString("workState", mUserWorkListItem.getWorkState());
                bundle.putString("workDate", mUserWorkListItem.getWorkDate());
                // Planned times carry no date of their own, so both startDT and endDT take the
                // work date, paired with planStartTime and planEndTime.
                bundle.putString("startDT", mUserWorkListItem.getWorkDate());
                bundle.putString("startTime", mUserWorkListItem.getPlanStartTime());
                bundle.putString("endDT", mUserWorkListItem.getWorkDate());
                bundle.putString("endTime", mUserWorkListItem.getPlanEndTime());

                // Each branch replaces the content area with a fade and does not add to the back
                // stack; returning is left to that screen's own handling.
                Fragment fragment = new AuthCommuteDetailViewFragment();
                fragment.setArguments(bundle);
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_fragment_layout, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            } else if (position == 5) {
                // 오늘날짜 출력되도록 지정형식 생성
                String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());

                // 근무일자가 오늘 이면서 출.퇴근 기록이 없거나 출근시간 또는 퇴근시간이 한쪽이라도 없는 경우 등록 못하게 막기
                if (mUserWorkListItem.getWorkDate().equals(today) &&
                        (mUserWorkListItem.getWorkStartTime().equals("-") ||
                                mUserWorkListItem.getWorkEndTime().equals("-"))) {
                    // Blocks the request only when the work date equals today's yyyyMMdd and the
                    // start or end time is still the "-" placeholder. For example, today's row
                    // with a start time but an end time of "-" shows this dialog, while the same
                    // row on an earlier date goes through. getWorkDate, getWorkStartTime and
                    // getWorkEndTime must not be null here.
                    ShowDialog.newInstance(context, R.string.frag_userworklist_title,
                            R.string.userworkdetailviewfragment_str1).show(requireActivity().getSupportFragmentManager(), "dialog");
                } else {
                    Bundle bundle = new Bundle();
                    // Row 5, the actual times, sent with authType 26002; the dates again come from
                    // workDate, and the times from workStartTime and workEndTime.
                    bundle.putString("authType", "26002");
                    bundle.putString("commuteID", mUserWorkListItem.getCommuteID());
                    bundle.putString("weekDayName", mUserWorkListItem.getWeekDayName());
                    bundle.putString("workTypeName", mUserWorkListItem.getWorkTypeName());
                    bundle.putString("workStateName", mUserWorkListItem.getWorkStateName());
                    bundle.putString("holidayCode", mUserWorkListItem.getHolidayCode());
                    bundle.putString("holidayName", mUserWorkListItem.getHolidayName());
                    bundle.putString("workState", mUserWorkListItem.getWorkState());
                    bundle.putString("workDate", mUserWorkListItem.getWorkDate());
                    bundle.putString("startDT", mUserWorkListItem.getWorkDate());
                    bundle.putString("startTime", mUserWorkListItem.getWorkStartTime());
                    bundle.putString("endDT", mUserWorkListItem.getWorkDate());
                    bundle.putString("endTime", mUserWorkListItem.getWorkEndTime());

                    Fragment fragment = new AuthCommuteDetailViewFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_fragment_layout, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.commit();
                }
            } else if (position == 9) {
                // Row 9, the overtime range, sent with authType 26004.
                Bundle bundle = new Bundle();
                bundle.putString("authType", "26004");
                bundle.putString("commuteID", mUserWorkListItem.getCommuteID());
                bundle.putString("weekDayName", mUserWorkListItem.getWeekDayName());
                bundle.putString("workTypeName", mUserWorkListItem.getWorkTypeName());
                bundle.putString("workStateName", mUserWorkListItem.getWorkStateName());
                bundle.putString("holidayCode", mUserWorkListItem.getHolidayCode());
                bundle.putString("holidayName", mUserWorkListItem.getHolidayName());
                bundle.putString("workState", mUserWorkListItem.getWorkState());
                bundle.putString("workDate", mUserWorkListItem.getWorkDate());
                // Unlike the plan and actual branches, overtime passes its own start and end dates
                // instead of the work date, so the end date can differ from the start.
                bundle.putString("startDT", mUserWorkListItem.getOverStartDT());
                bundle.putString("startTime", mUserWorkListItem.getOverStartTime());
                bundle.putString("endDT", mUserWorkListItem.getOverEndDT());
                bundle.putString("endTime", mUserWorkListItem.getOverEndTime());

                Fragment fragment = new AuthCommuteDetailViewFragment();
                fragment.setArguments(bundle);
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_fragment_layout, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            } else if (position == 12) {
                // Row 12, the night-shift range, sent with authType 26009 with its own start and
                // end dates, the same way as overtime.
                Bundle bundle = new Bundle();
                bundle.putString("authType", "26009");
                bundle.putString("commuteID", mUserWorkListItem.getCommuteID());
                bundle.putString("weekDayName", mUserWorkListItem.getWeekDayName());
                bundle.putString("workTypeName", mUserWorkListItem.getWorkTypeName());
                bundle.putString("workStateName", mUserWorkListItem.getWorkStateName());
                bundle.putString("holidayCode", mUserWorkListItem.getHolidayCode());
                bundle.putString("holidayName", mUserWorkListItem.getHolidayName());
                bundle.putString("workState", mUserWorkListItem.getWorkState());
                bundle.putString("workDate", mUserWorkListItem.getWorkDate());
                bundle.putString("startDT", mUserWorkListItem.getNightShiftStartDT());
                bundle.putString("startTime", mUserWorkListItem.getNightShiftStartTime());
                bundle.putString("endDT", mUserWorkListItem.getNightShiftEndDT());
                bundle.putString("endTime", mUserWorkListItem.getNightShiftEndTime());

                Fragment fragment = new AuthCommuteDetailViewFragment();
                fragment.setArguments(bundle);
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_fragment_layout, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        });

        // 전달받은 값을 항목에 넣기
        mUserWorkListItem = new UserWorkListItem();
        // getArguments must be non-null, or this line throws; any key the caller left out becomes
        // null in the item.
        mUserWorkListItem.setCommuteID(getArguments().getString("commuteID"));
        mUserWorkListItem.setWorkYYMM(getArguments().getString("workYYMM"));
        mUserWorkListItem.setWeekNum(getArguments().getString("weekNum"));
        mUserWorkListItem.setWeekDay(getArguments().getString("weekDay"));
        mUserWorkListItem.setWeekDayName(getArguments().getString("weekDayName"));
        // workDate is later compared with today's yyyyMMdd string in the row-5 handler, so it is
        // expected in that same form.
        mUserWorkListItem.setWorkDate(getArguments().getString("workDate"));

        mUserWorkListItem.setWorkTypeName(getArguments().getString("workTypeName"));
        mUserWorkListItem.setWorkStateName(getArguments().getString("workStateName"));
        // workState is compared with "25013" in doSearch, so it must be present, because a null
        // here throws during rendering.
        mUserWorkListItem.setWorkState(getArguments().getString("workState"));
        mUserWorkListItem.setHolidayCode(getArguments().getString("holidayCode"));
        mUserWorkListItem.setHolidayName(getArguments().getString("holidayName"));

        mUserWorkListItem.setPlanStartTime(getArguments().getString("planStartTime"));
        mUserWorkListItem.setPlanEndTime(getArguments().getString("planEndTime"));
        mUserWorkListItem.setPlanTimeHour(getArguments().getString("planTimeHour"));
        mUserWorkListItem.setPlanTimeMin(getArguments().getString("planTimeMin"));

        mUserWorkListItem.setWorkStartTime(getArguments().getString("workStartTime"));
        mUserWorkListItem.setWorkEndTime(getArguments().getString("workEndTime"));
        mUserWorkListItem.setWorkTimeHour(getArguments().getString("workTimeHour"));
        mUserWorkListItem.setWorkTimeMin(getArguments().getString("workTimeMin"));

        mUserWorkListItem.setMealTimeHour(getArguments().getString("mealTimeHour"));
        mUserWorkListItem.setMealTimeMin(getArguments().getString("mealTimeMin"));
        mUserWorkListItem.setRestTimeHour(getArguments().getString("restTimeHour"));
        mUserWorkListItem.setRestTimeMin(getArguments().getString("restTimeMin"));

        // Overtime and night-shift fields each take a separate date and time for start and end,
        // which rows 9 and 12 and their click handlers both use.
        mUserWorkListItem.setOverStartDT(getArguments().getString("overStartDT"));
        mUserWorkListItem.setOverStartTime(getArguments().getString("overStartTime"));
        mUserWorkListItem.setOverEndDT(getArguments().getString("overEndDT"));
        mUserWorkListItem.setOverEndTime(getArguments().getString("overEndTime"));

        mUserWorkListItem.setOverTimeHour(getArguments().getString("overTimeHour"));
        mUserWorkListItem.setOverTimeMin(getArguments().getString("overTimeMin"));
        mUserWorkListItem.setRestOverTimeHour(getArguments().getString("restOverTimeHour"));
        mUserWorkListItem.setRestOverTimeMin(getArguments().getString("restOverTimeMin"));

        mUserWorkListItem.setNightShiftStartDT(getArguments().getString("nightShiftStartDT"));
        mUserWorkListItem.setNightShiftStartTime(getArguments().getString("nightShiftStartTime"));
        mUserWorkListItem.setNightShiftEndDT(getArguments().getString("nightShiftEndDT"));
        mUserWorkListItem.setNightShiftEndTime(getArguments().getString("nightShiftEndTime"));

        mUserWorkListItem.setNightShiftTimeHour(getArguments().getString("nightShiftTimeHour"));
        mUserWorkListItem.setNightShiftTimeMin(getArguments().getString("nightShiftTimeMin"));
        mUserWorkListItem.setRestNightShiftTimeHour(getArguments().getString("restNightShiftTimeHour"));
        mUserWorkListItem.setRestNightShiftTimeMin(getArguments().getString("restNightShiftTimeMin"));

        mUserWorkListItem.setRealWorkTimeHour(getArguments().getString("realWorkTimeHour"));
        mUserWorkListItem.setRealWorkTimeMin(getArguments().getString("realWorkTimeMin"));

        // Runs only after every field is set, because doSearch formats each of them into a row.
        doSearch();
        return rootView;
    }


    /**
     * Rebuilds all sixteen rows, indices 0 to 15, from mUserWorkListItem and attaches the adapter
     * to the ListView.
     */
    private void doSearch() {
        // The adapter is created lazily, so a repeated call reuses the same instance.
        if (ObjectUtils.isEmpty(mUserWorkDetailAdapter)) {
            mUserWorkDetailAdapter = new UserWorkDetailAdapter(this);
        }

        // Clearing first keeps repeated calls from appending a second copy of every row and
        // shifting the positions used by the click handler.
        mUserWorkDetailAdapter.clearItem();

        // Row 0 is the formatted work date followed by the weekday name.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str2),
                TimeUtils.getDateFormat(mUserWorkListItem.getWorkDate()) + " " + mUserWorkListItem.getWeekDayName(), null);
        // Row 1 is the work type; row 2 is the work state, with the holiday name added in
        // parentheses only when workState equals "25013".
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str3),
                mUserWorkListItem.getWorkTypeName(), null);
        // 근무상태가 휴무일때 => 근무상태 + (휴무명)
        if (mUserWorkListItem.getWorkState().equals("25013"))
            mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str4),
                mUserWorkListItem.getWorkStateName() + " (" + mUserWorkListItem.getHolidayName() + ")", null);
            else
                mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str4),
                        mUserWorkListItem.getWorkStateName(), null);
        // Row 3 is the planned start to end. The check icon appears only on rows 3, 5, 9 and 12,
        // the rows the click handler acts on.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str5),
                TimeUtils.getTimeFormat(mUserWorkListItem.getPlanStartTime()) + " ~ " + TimeUtils.getTimeFormat(mUserWorkListItem.getPlanEndTime()),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_checked_40, null));
        // Row 4, planned duration; this row and every other duration row call
        // TimeUtils.getTimeHour with the hour and minute strings and the same false flag.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str6),
                TimeUtils.getTimeHour(mUserWorkListItem.getPlanTimeHour(), mUserWorkListItem.getPlanTimeMin(), false), null);
        // Row 5, actual start to end, tappable; it opens the request screen unless the today check
        // in the handler blocks it.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str7),
                TimeUtils.getTimeFormat(mUserWorkListItem.getWorkStartTime()) + " ~ " + TimeUtils.getTimeFormat(mUserWorkListItem.getWorkEndTime()),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_checked_40, null));
        // Rows 6 to 8 are actual work, meal and rest durations, all display only.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str8),
                TimeUtils.getTimeHour(mUserWorkListItem.getWorkTimeHour(), mUserWorkListItem.getWorkTimeMin(), false), null);
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str9),
                TimeUtils.getTimeHour(mUserWorkListItem.getMealTimeHour(), mUserWorkListItem.getMealTimeMin(), false), null);
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str10),
                TimeUtils.getTimeHour(mUserWorkListItem.getRestTimeHour(), mUserWorkListItem.getRestTimeMin(), false), null);
        // Row 9 is overtime, shown as month and day plus time on both ends, so a range that ends
        // on another day stays readable.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str11),
                TimeUtils.getDateFormatMMDD(mUserWorkListItem.getOverStartDT()) + " " +
                        TimeUtils.getTimeFormat(mUserWorkListItem.getOverStartTime()) + " ~ " +
                        TimeUtils.getDateFormatMMDD(mUserWorkListItem.getOverEndDT()) + " " +
                        TimeUtils.getTimeFormat(mUserWorkListItem.getOverEndTime()),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_checked_40, null));
        // Rows 10 and 11 are the overtime duration and the rest taken within overtime.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str12),
                TimeUtils.getTimeHour(mUserWorkListItem.getOverTimeHour(), mUserWorkListItem.getOverTimeMin(), false), null);
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str13),
                TimeUtils.getTimeHour(mUserWorkListItem.getRestOverTimeHour(), mUserWorkListItem.getRestOverTimeMin(), false), null);
        // Row 12 is the night-shift range, built the same way as row 9 from its own dates and
        // times.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str14),
                TimeUtils.getDateFormatMMDD(mUserWorkListItem.getNightShiftStartDT()) + " " + TimeUtils.getTimeFormat(mUserWorkListItem.getNightShiftStartTime()) + " ~ " +
                        TimeUtils.getDateFormatMMDD(mUserWorkListItem.getNightShiftEndDT()) + " " + TimeUtils.getTimeFormat(mUserWorkListItem.getNightShiftEndTime()),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.icons8_checked_40, null));
        // Rows 13 and 14 are the night-shift duration and the rest taken within it.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str15),
                TimeUtils.getTimeHour(mUserWorkListItem.getNightShiftTimeHour(), mUserWorkListItem.getNightShiftTimeMin(), false), null);
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str16),
                TimeUtils.getTimeHour(mUserWorkListItem.getRestNightShiftTimeHour(), mUserWorkListItem.getRestNightShiftTimeMin(), false), null);
        // Row 15, the last one, is the real worked time, taken directly from the arguments and not
        // computed from the rows above.
        mUserWorkDetailAdapter.addItem(getString(R.string.userworkdetailviewfragment_str17),
                TimeUtils.getTimeHour(mUserWorkListItem.getRealWorkTimeHour(), mUserWorkListItem.getRealWorkTimeMin(), false), null);
        // The adapter is attached after all rows are added, so the list shows the complete set on
        // its first layout.
        mListView.setAdapter(mUserWorkDetailAdapter);
        mListView.setBackgroundResource(R.drawable.listview_shape);
    }
}
