/*
 * Shows a non-cancelable popup where a user picks the start and end of a flexible work plan for
 * one day and submits it. On creation it binds four hour and minute fields, each opening a
 * NumberPicker in its own alert, and then doSearch fetches the plan for flexPlanID and workDT. The
 * fetched plan fills the list adapter with choice, core and rest rows, sets the hour bounds for
 * the pickers and the rest total, and enables saving. Each pick recomputes the worked time. Save
 * validates the HHmm strings against the plan, checks the worked time against the plan's workTime,
 * asks for confirmation and sends swgID with both times.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.adapter.commute.FlexChoiceTimeAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.commute.apiUpdatePlanTime;
import kr.co.melnozo.sewageApp.api.commute.apiUserFlexWorkPlan;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

public class FlexChoiceTimeDialog extends Dialog {

    /**
     * Static, so the listeners and tasks of every instance use whichever context the most recently
     * constructed dialog stored.
     */
    private static Context context;
    /**
     * Holds the most recent alert; each new alert replaces the reference, and nothing here
     * dismisses the earlier one.
     */
    private AlertCustomDialog alertDialog;
    private final float dimAlpha;
    private final String flexPlanID;
    private final String workDT;
    private final String swgID;
    /**
     * Holds the last plan response. The save handler and validationCheck both read it, so both
     * need a completed fetch.
     */
    private apiUserFlexWorkPlan mUserFlexWorkInfo;
    private apiUpdatePlanTime mUpdatePlanTime;

    private ListView mListView;

    private EditText editWorkStartTimeHour;
    private EditText editWorkStartTimeMin;
    private EditText editWorkEndTimeHour;
    private EditText editWorkEndTimeMin;

    private TextView txtWorkTime;
    private Button btnSave;

    /**
     * Worked time from the last complete pick, minus rest. It is 0 while any of the four fields is
     * empty, and Save compares it with the plan's workTime.
     */
    private int choiceWorkTime;
    /**
     * Sum of restTime over the plan's rest rows, rebuilt on each OK plan load and subtracted in
     * calWorkTime.
     */
    private int totalRestTime;

    /**
     * Bounds for the start picker come from choice entry 0. They stay 0 until the plan loads, so
     * before then the hour picker offers only 0.
     */
    private int pickerStartTimeMinHour;
    private int pickerStartTimeMaxHour;
    private int pickerStartTimeMinMinute;
    private int pickerStartTimeMaxMinute;

    /**
     * Bounds for the end picker, filled the same way from choice entry 1.
     */
    private int pickerEndTimeMinHour;
    private int pickerEndTimeMaxHour;
    private int pickerEndTimeMinMinute;
    private int pickerEndTimeMaxMinute;

    private UserInfoItem userInfo = null;
    private FlexChoiceTimeAdapter mChoiceTimeAdapter = null;

    /**
     * flexPlanID and workDT key the plan fetch, swgID keys the update, and dimAlpha becomes the
     * window dim amount.
     */
    public FlexChoiceTimeDialog(Context context, float dimAlpha,
                                String flexPlanID, String workDT, String swgID) {
        super(context);
        FlexChoiceTimeDialog.context = context;
        this.dimAlpha = dimAlpha;
        this.flexPlanID = flexPlanID;
        this.workDT = workDT;
        this.swgID = swgID;
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, the back key and touches outside the popup do not close it.
        this.setCancelable(false);
        setContentView(R.layout.popup_choice_time);

        // The dim flag is cleared, dimAmount is set from dimAlpha (0 leaves the background
        // undimmed, 1 makes it fully dark), and the flag is added again once the attributes are
        // applied.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();

        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;

        lpWindow.dimAmount = dimAlpha;
        getWindow().setAttributes(lpWindow);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   //팝업공간 외 처리

        transparentStatusAndNavigation();

        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
        });

        // Each hour field opens a NumberPicker bounded by the plan's hour range inside its own
        // alert. OK writes the value and recomputes the worked time; Cancel leaves the field
        // unchanged.
        editWorkStartTimeHour = findViewById(R.id.editWorkStartTimeHour);
        editWorkStartTimeHour.setOnClickListener(v -> {
            NumberPicker np = new NumberPicker(context);
            np.setMinValue(pickerStartTimeMinHour);
            np.setMaxValue(pickerStartTimeMaxHour);

            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            container.addView(np, params);

            new AlertDialog.Builder(context)
                    .setView(container)
                    .setMessage("근무 시작시간(시)를 선택하세요")
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        // %02d keeps two digits, so 7 becomes "07" and a fully picked time always
                        // concatenates to four characters.
                        editWorkStartTimeHour.setText(String.format(Locale.KOREA, "%02d", np.getValue()));
                        calWorkTime();
                    }).setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            }).show();
        });

        // Minute fields allow any value from 0 to 59; the range check on Save catches minutes
        // outside the plan.
        editWorkStartTimeMin = findViewById(R.id.editWorkStartTimeMin);
        editWorkStartTimeMin.setOnClickListener(v -> {
            NumberPicker np = new NumberPicker(context);
            np.setMinValue(0);
            np.setMaxValue(59);

            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            container.addView(np, params);

            new AlertDialog.Builder(context)
                    .setView(container)
                    .setMessage("근무 시작시간(분)를 선택 하세요")
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editWorkStartTimeMin.setText(String.format(Locale.KOREA, "%02d", np.getValue()));
                        calWorkTime();
                    }).setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            }).show();
        });

        // Works like the start hour field, but it is bounded by choice entry 1.
        editWorkEndTimeHour = findViewById(R.id.editWorkEndTimeHour);
        editWorkEndTimeHour.setOnClickListener(v -> {
            NumberPicker np = new NumberPicker(context);
            np.setMinValue(pickerEndTimeMinHour);
            np.setMaxValue(pickerEndTimeMaxHour);

            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            container.addView(np, params);

            new AlertDialog.Builder(context)
                    .setView(container)
                    .setMessage("근무 종료시간(시)을 선택 하세요")
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editWorkEndTimeHour.setText(String.format(Locale.KOREA, "%02d", np.getValue()));
                        calWorkTime();
                    }).setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            }).show();
        });

        editWorkEndTimeMin = findViewById(R.id.editWorkEndTimeMin);
        editWorkEndTimeMin.setOnClickListener(v -> {
            NumberPicker np = new NumberPicker(context);
            np.setMinValue(0);
            np.setMaxValue(59);

            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            container.addView(np, params);

            new AlertDialog.Builder(context)
                    .setView(container)
                    .setMessage("근무 종료시간(분)을 선택 하세요")
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                        editWorkEndTimeMin.setText(String.format(Locale.KOREA, "%02d", np.getValue()));
                        calWorkTime();
                    }).setNegativeButton(R.string.alert_dialog_cancel, (dialog, which) -> {
            }).show();
        });

        // Stays empty until calWorkTime sees all four fields filled.
        txtWorkTime = findViewById(R.id.txtWorkTime);
        txtWorkTime.setText("");

        btnSave = findViewById(R.id.btnSave);
        btnSave.setEnabled(false);   // until the plan has loaded, as the checks on save need it
        btnSave.setOnClickListener(v -> {
            // Hour and minute text are concatenated into HHmm, so "09" and "30" give "0930". An
            // unpicked part leaves a shorter string, which validationCheck rejects.
            String workStartTime = editWorkStartTimeHour.getText().toString() +
                    editWorkStartTimeMin.getText().toString();
            String workEndTime = editWorkEndTimeHour.getText().toString() +
                    editWorkEndTimeMin.getText().toString();
            if (validationCheck(workStartTime, workEndTime)) {
                // workTime is read from the plan's list item and parsed as an int. A
                // choiceWorkTime above it, say 540 against 480, shows the prescribed time and
                // saves nothing, while an equal value goes on to confirmation.
                if (choiceWorkTime > Integer.parseInt(Objects.requireNonNull(mUserFlexWorkInfo.getListItem().get("workTime")).toString())) {
                    new AlertDialog.Builder(context).setIcon(R.mipmap.icons8_male_user_40).setTitle("선택근무")
                            .setMessage("소정 근무시간은 [ " + TimeUtils.getTimeFormatMin(Objects.requireNonNull(mUserFlexWorkInfo.getListItem().get("workTime")).toString()) + " ] 입니다.")
                            .setNegativeButton("닫기", (dialogInterface, which) -> dialogInterface.cancel()).create().show();
                } else {
                    // The confirmation shows both times formatted by TimeUtils; only the register
                    // button sends the update.
                    new AlertDialog.Builder(context).setIcon(R.mipmap.icons8_male_user_40).setTitle("선택근무")
                            .setMessage("[ " + TimeUtils.getTimeFormat(workStartTime) + " ~ " + TimeUtils.getTimeFormat(workEndTime) + " ] 근무계획으로 등록 합니다.")
                            .setPositiveButton("등록", (dialog, which) -> {
                                // The strings captured at click time are sent in this order:
                                // swgID, start, end.
                                new OnUpdatePlanTimeTask().execute(swgID, workStartTime, workEndTime);
                                dialog.dismiss();
                            }).setNegativeButton("취소", (dialog, which) -> dialog.cancel()).create().show();
                }
            }
        });
        // Started last, after every view is bound, because the result handler writes to the list
        // view, the save button and the adapter.
        doSearch();
    }

    /**
     * Fetches the plan for flexPlanID and workDT and turns it into list rows, picker bounds and
     * the rest total.
     */
    public class OnUserFlexWorkInfoTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mUserFlexWorkInfo = new apiUserFlexWorkPlan(context, params);
            // This result only tells whether a response arrived; the plan's own OK or NOK code is
            // checked after parsing.
            return mUserFlexWorkInfo.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Clearing first keeps a reload from appending to the previous rows.
                mChoiceTimeAdapter.clearItem();
                mUserFlexWorkInfo.parserJSON();

                if (mUserFlexWorkInfo.getResultCode().equals("OK")) {
                    List<Map<String, Object>> choiceItemList = mUserFlexWorkInfo.getPlanChoiceListItem();
                    // The choice list needs at least two entries: entry 0 bounds the start time
                    // and entry 1 the end time. TimeUtils splits each bound string into an hour
                    // and a minute.
                    pickerStartTimeMinHour = TimeUtils.getHourByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceStartTime")).toString());
                    pickerStartTimeMinMinute = TimeUtils.getMinuteByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceStartTime")).toString());
                    pickerStartTimeMaxHour = TimeUtils.getHourByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceEndTime")).toString());
                    pickerStartTimeMaxMinute = TimeUtils.getMinuteByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceEndTime")).toString());

                    pickerEndTimeMinHour = TimeUtils.getHourByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceStartTime")).toString());
                    pickerEndTimeMinMinute = TimeUtils.getMinuteByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceStartTime")).toString());
                    pickerEndTimeMaxHour = TimeUtils.getHourByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceEndTime")).toString());
                    pickerEndTimeMaxMinute = TimeUtils.getMinuteByTime(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceEndTime")).toString());
                    // Save is enabled only here, once the bounds it validates against are set. A
                    // NOK or failed request leaves it disabled.
                    btnSave.setEnabled(true);

                    // Only the first row of each group gets header text; later rows pass an empty
                    // string.
                    for (int index = 0; index < choiceItemList.size(); index++) {
                        String header = "";
                        if (index == 0) {
                            header = "선택시간";
                        }
                        mChoiceTimeAdapter.addItem(header,
                                Objects.requireNonNull(choiceItemList.get(index).get("choiceStartTime")).toString(),
                                Objects.requireNonNull(choiceItemList.get(index).get("choiceEndTime")).toString(),
                                Objects.requireNonNull(choiceItemList.get(index).get("choiceTime")).toString()
                        );
                    }

                    List<Map<String, Object>> coreItemList = mUserFlexWorkInfo.getPlanCoreListItem();
                    for (int index = 0; index < coreItemList.size(); index++) {
                        String header = "";
                        if (index == 0) {
                            header = "의무근무";
                        }
                        mChoiceTimeAdapter.addItem(header,
                                Objects.requireNonNull(coreItemList.get(index).get("coreStartTime")).toString(),
                                Objects.requireNonNull(coreItemList.get(index).get("coreEndTime")).toString(),
                                Objects.requireNonNull(coreItemList.get(index).get("coreTime")).toString()
                        );
                    }

                    List<Map<String, Object>> restItemList = mUserFlexWorkInfo.getPlanRestListItem();
                    // Reset before summing so a reload does not add to the previous total. For
                    // example, rest rows of 60 and 30 give 90.
                    totalRestTime = 0;
                    for (int index = 0; index < restItemList.size(); index++) {
                        String header = "";
                        if (index == 0) {
                            header = "휴게시간";
                        }
                        totalRestTime += Integer.parseInt(Objects.requireNonNull(restItemList.get(index).get("restTime")).toString());
                        mChoiceTimeAdapter.addItem(header,
                                Objects.requireNonNull(restItemList.get(index).get("restStartTime")).toString(),
                                Objects.requireNonNull(restItemList.get(index).get("restEndTime")).toString(),
                                Objects.requireNonNull(restItemList.get(index).get("restTime")).toString()
                        );
                    }
                } else if (mUserFlexWorkInfo.getResultCode().equals("NOK")) {
                    // NOK shows the server's reason. Any other code adds no rows and shows
                    // nothing.
                    alertDialog = new AlertCustomDialog(context, mUserFlexWorkInfo.getResultReason(), 0F);
                    alertDialog.show();
                }
            } else {
                // A request that fails outright shows the generic not-found message instead.
                alertDialog = new AlertCustomDialog(context, context.getString(R.string.alert_not_found_str), 0F);
                alertDialog.show();
            }
            // Runs on every outcome, so the list shows whatever rows were added, which may be
            // none.
            mListView.setAdapter(mChoiceTimeAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }

    /**
     * Sends the confirmed times with swgID. On OK it shows the server's message and dismisses.
     */
    public class OnUpdatePlanTimeTask extends HttpUtils.ThreadTask<String, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            mUpdatePlanTime = new apiUpdatePlanTime(context, params);
            return mUpdatePlanTime.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A request that fails outright shows no alert, and the popup stays open with its
            // picks.
            if (result) {
                mUpdatePlanTime.parserJSON();
                // Only OK dismisses. NOK shows the reason and keeps the fields, so the user can
                // change them and save again.
                if (mUpdatePlanTime.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdatePlanTime.getResultReason(), 0F);
                    alertDialog.show();
                    dismiss();
                } else if (mUpdatePlanTime.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdatePlanTime.getResultReason(), 0F);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Both times are compared as HHmm integers with inclusive bounds. The start must fall inside
     * choice entry 0 and the end inside choice entry 1. For example, with entry 0 spanning 0700 to
     * 1000, a start of 0930 passes and 1015 fails. Both checks always run, so two alerts can
     * appear, and alertDialog keeps only the later one. A time whose hour or minute is not picked
     * yet is asked for first.
     */
    private boolean validationCheck(String workStartTime, String workEndTime) {
        boolean result = true;

        // Any empty field leaves a string shorter than four characters. A missing start or end
        // hour picks the first message; with both hours set, a missing minute picks the second.
        if (workStartTime.length() < 4 || workEndTime.length() < 4) {
            alertDialog = new AlertCustomDialog(context, context.getString(editWorkStartTimeHour.getText().length() == 0
                    || editWorkEndTimeHour.getText().length() == 0 ? R.string.maplocationfragment_str2 : R.string.maplocationfragment_str3), 0);
            alertDialog.show();
            return false;
        }

        // Bounds are parsed as plain ints, so "0700" becomes 700. Comparing them with the parsed
        // picks works because both sides are four-digit HHmm.
        int minStartTime = Integer.parseInt(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceStartTime")).toString());
        int maxStartTime = Integer.parseInt(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceEndTime")).toString());
        int minEndTime = Integer.parseInt(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceStartTime")).toString());
        int maxEndTime = Integer.parseInt(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceEndTime")).toString());

        if (Integer.parseInt(workStartTime) < minStartTime || Integer.parseInt(workStartTime) > maxStartTime) {
            result = false;
            alertDialog = new AlertCustomDialog(context, "선택근무 시작시간 범위를 벗어났습니다. ("
                    + TimeUtils.getTimeFormat(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceStartTime")).toString())
                    + " ~ "
                    + TimeUtils.getTimeFormat(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(0).get("choiceEndTime")).toString())
                    + ")", 0);
            alertDialog.show();
        }

        if ((Integer.parseInt(workEndTime) < minEndTime || Integer.parseInt(workEndTime) > maxEndTime)) {
            result = false;
            alertDialog = new AlertCustomDialog(context, "선택근무 종료시간 범위를 벗어났습니다. ("
                    + TimeUtils.getTimeFormat(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceStartTime")).toString())
                    + " ~ "
                    + TimeUtils.getTimeFormat(Objects.requireNonNull(mUserFlexWorkInfo.getPlanChoiceListItem().get(1).get("choiceEndTime")).toString())
                    + ")", 0);
            alertDialog.show();
        }

        return result;
    }

    /**
     * Recomputes choiceWorkTime after every pick. It resets to 0 first and is recomputed only when
     * all four fields hold text; otherwise it stays 0 and txtWorkTime keeps its last text.
     */
    private void calWorkTime() {
        choiceWorkTime = 0;
        if (!editWorkStartTimeHour.getText().toString().equals("") &&
                !editWorkStartTimeMin.getText().toString().equals("") &&
                !editWorkEndTimeHour.getText().toString().equals("") &&
                !editWorkEndTimeMin.getText().toString().equals("")
        ) {
            // The span from start to end on workDT, as TimeUtils returns it, minus the plan's rest
            // total; a span of 540 with 60 of rest gives 480.
            choiceWorkTime = TimeUtils.getParseIntTimeDiff(workDT,
                    editWorkStartTimeHour.getText().toString() +
                            editWorkStartTimeMin.getText().toString(),
                    editWorkEndTimeHour.getText().toString() +
                            editWorkEndTimeMin.getText().toString()) - totalRestTime;
            txtWorkTime.setText("근무시간 : " + TimeUtils.getTimeFormatMin(Integer.toString(choiceWorkTime)));
        }
    }

    /**
     * Creates the adapter on first use only, empties it and starts the plan fetch; the result
     * handler fills it and attaches it to the list.
     */
    private void doSearch() {
        if (ObjectUtils.isEmpty(mChoiceTimeAdapter)) {
            mChoiceTimeAdapter = new FlexChoiceTimeAdapter();
        }
        mChoiceTimeAdapter.clearItem();
        new OnUserFlexWorkInfoTask().execute(flexPlanID, workDT);
    }

    /**
     * Lets the window lay out behind the status and navigation bars and makes both bars
     * transparent. The translucent flags are cleared because Android ignores the bar colors while
     * they are set.
     */
    private void transparentStatusAndNavigation() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets or clears the given bits in the window's flags and applies them. For example, flags
     * 0b1010 with bits 0b0010 and on false become 0b1000.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
