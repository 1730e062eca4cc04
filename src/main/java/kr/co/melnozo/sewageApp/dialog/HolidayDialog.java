/*
 * Shows a popup for one work day of the holiday list, where the user applies for, changes or
 * deletes a holiday, and the adapter refreshes its list whenever the popup is dismissed. The
 * constructor fills the date, status and reason views. It then uses the item's auth ID, its
 * holiday code and whether the day is today or later to decide which of the OK and delete buttons
 * appear and what each sends. Finally it starts CommonCodeListTask to load the holiday types into
 * the spinner. The chosen type is kept in selectedHolidayCode, which both that task and
 * onItemSelected set. Each request runs in an inner ThreadTask subclass: doInBackground stores an
 * api object in a field, and onPostExecute reads it back to show the server's reason and then
 * dismisses the dialog.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.adapter.commute.UserHolidayDetailAdapter;
import kr.co.melnozo.sewageApp.adapter.commute.UserHolidayDetailItem;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthHoliday;
import kr.co.melnozo.sewageApp.api.auth.apiDeleteAuthHist;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.api.auth.apiUpdateUserHolidayByAuthId;
import kr.co.melnozo.sewageApp.api.commute.apiDeleteCommuteHist;
import kr.co.melnozo.sewageApp.api.oa.apiGetCodeList;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;
import kr.co.melnozo.sewageApp.utils.TimeUtils;

/**
 * Registers itself as the spinner's listener, so onItemSelected below receives every selection
 * made in spinnerHoliday.
 */
public class HolidayDialog implements AdapterView.OnItemSelectedListener {
    // Spinner ====================================================
    private static final List<String> spinnerHolidayCode = new ArrayList<String>();
    private static final List<String> spinnerHolidayName = new ArrayList<String>();
    /**
     * Code of the chosen holiday type. It is null until the code list loads or the spinner reports
     * a selection, and "" when the placeholder is chosen. In both cases the OK button shows an
     * alert instead of sending.
     */
    private String selectedHolidayCode;

    private apiGetCodeList mCommonCodeList;
    private apiAuthHoliday mAuthHoliday;
    private apiUpdateUserHolidayByAuthId mUpdateUserHoliday;
    private apiDeleteAuthHist mDeleteUserHoliday;
    private apiDeleteCommuteHist mDeleteCommuteHist;
    private apiSendPushMessage mSendPushMessage;
    private UserInfoItem userInfo = null;
    // ============================================================

    private Context context;
    private TextView txtHolidayDT, txtAuthState;
    private EditText editHolidayReason;
    private Spinner spinnerHoliday;
    private Button btnOk, btnCancel, btnDelete;
    private Dialog dialog;
    private AlertCustomDialog alertDialog;

    /**
     * The work day this dialog edits. Its auth ID and holiday code decide which buttons show and
     * which request each button sends, and a value of "-" in either is treated as no record.
     */
    private UserHolidayDetailItem mHolidayDetailItem = null;

    final String TAG = "melnozo.co.kr";

    /**
     * The adapter is used only to refresh its list when the dialog closes. The item must be
     * non-null and return non-null strings, because the constructor calls equals on them directly.
     */
    public HolidayDialog(Context context, final UserHolidayDetailAdapter adapter, final UserHolidayDetailItem item) {
        this.context = context;

        /** Dialog 객체생성 */
        dialog = new Dialog(context, R.style.dialog_outside_no_dismiss);
        /** Dialog xml 레이아웃 연결 */
        dialog.setContentView(R.layout.popup_holiday);

        // Every request task below dismisses the dialog after its response, as does the close
        // button, so this is where the list reloads after any apply, change or delete.
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                adapter.doRefreshHolidayList();
            }
        });

        mHolidayDetailItem = item;

        if( ObjectUtils.isEmpty(userInfo) ){
            // userInfo 정보 가져오기
            userInfo = new UserInfoItem();
            // The stored user's getUserHP value becomes the first argument of both apply and
            // commute-delete requests.
            userInfo = ObjectUtils.getUserInfoItemPref( context );
        }

        txtHolidayDT = dialog.findViewById(R.id.txtHolidayDT);
        editHolidayReason = dialog.findViewById(R.id.editHolidayReason);
        txtAuthState = dialog.findViewById(R.id.txtAuthState);
        spinnerHoliday = dialog.findViewById(R.id.spinnerHoliday);

        spinnerHoliday.setOnItemSelectedListener(this);

        btnOk = dialog.findViewById(R.id.btnOk);
        btnCancel = dialog.findViewById(R.id.btnClose);
        btnDelete = dialog.findViewById(R.id.btnDelete);

        // getWorkDT(false) is the same date string that is sent to the server and compared in
        // isEnableHoliday.
        txtHolidayDT.setText(TimeUtils.getDateFormat(mHolidayDetailItem.getWorkDT(false)) + " " + TimeUtils.getWeekDayName(mHolidayDetailItem.getWeekDay()));
        // The approval-pending label appears only when the item carries an auth holiday code other
        // than "-".
        txtAuthState.setText(mHolidayDetailItem.getAuthHolidayCode().equals("-") ? "" : "승인대기");
        // An empty saved reason is replaced by a default request sentence, so the field starts
        // filled.
        editHolidayReason.setText(mHolidayDetailItem.getAuthHolidayDesc().equals("") ? "휴가를 신청 합니다." : mHolidayDetailItem.getAuthHolidayDesc());

        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        btnOk.setOnClickListener(view -> {

            // Covers both the null case (before the code list arrives, or when loading it failed)
            // and the placeholder at index 0.
            if (selectedHolidayCode == null || selectedHolidayCode.equals("")) {
                alertDialog = new AlertCustomDialog(context, "휴가를 선택하세요", 0.0f);
                alertDialog.show();
                return;
            }

            // For today or later, an existing auth record is changed, a day with neither an auth
            // record nor a holiday code gets a new application, and a day already holding a
            // holiday without an auth record is refused.
            if( isEnableHoliday() ) {

                if (!mHolidayDetailItem.getAuthID().equals("-")) {
                    // Change request arguments are the auth ID, the work date, the new holiday
                    // code and the reason text.
                    new OnUpdateUserHolidayTask().execute(mHolidayDetailItem.getAuthID(), mHolidayDetailItem.getWorkDT(false), selectedHolidayCode, editHolidayReason.getText().toString());

                } else if (mHolidayDetailItem.getAuthID().equals("-") && mHolidayDetailItem.getHolidayCode().equals("-")) {
                    // 핸드폰번호, 휴가날짜, 휴가유형, 휴가사유, 근무Id
                    new OnAuthHolidayTask().execute(userInfo.getUserHP(), mHolidayDetailItem.getWorkDT(false), selectedHolidayCode, editHolidayReason.getText().toString(), mHolidayDetailItem.getSwgID());

                } else {
                    alertDialog = new AlertCustomDialog(context, "해당 일자는 이미 휴가로 설정되어 있습니다.\n삭제하고 다시 신청하기 바랍니다.", 0.0f);
                    alertDialog.show();
                }
            }else {

				// For a past day, only an existing auth record may still be changed, and anything
				// else is refused.
				if (!mHolidayDetailItem.getAuthID().equals("-")) {
					new OnUpdateUserHolidayTask().execute(mHolidayDetailItem.getAuthID(), mHolidayDetailItem.getWorkDT(false), selectedHolidayCode, editHolidayReason.getText().toString());
				}else {

					alertDialog = new AlertCustomDialog(context, "지난 날짜는 휴가 신청이 불가능 합니다.", 0.0f);
					alertDialog.show();
				}
			}
        });

        // OK is visible in exactly the cases where its click handler sends a request. It is
        // labelled as a change for an existing auth record and as an application for an empty day.
        if (isEnableHoliday()) {

            if (!mHolidayDetailItem.getAuthID().equals("-")) {
                // 변경
                btnOk.setText("변경");
                btnOk.setVisibility(View.VISIBLE);

            } else if (mHolidayDetailItem.getAuthID().equals("-") && mHolidayDetailItem.getHolidayCode().equals("-")) {
                // 신청
                btnOk.setText("신청");
                btnOk.setVisibility(View.VISIBLE);

            } else {
                btnOk.setVisibility(View.GONE);
            }

        }else {

            if (!mHolidayDetailItem.getAuthID().equals("-")) {
                // 변경
                btnOk.setText("변경");
                btnOk.setVisibility(View.VISIBLE);

            }else {
                // 버튼감춤
                btnOk.setVisibility(View.GONE);
            }
        }

        // An auth record is deleted by its ID on any day. On today or later, a holiday set without
        // an auth record is removed from the commute history instead.
        btnDelete.setOnClickListener(view -> {

            if (isEnableHoliday()) {
                if (!mHolidayDetailItem.getAuthID().equals("-")) {
                    new OnDeleteUserHolidayTask().execute(mHolidayDetailItem.getAuthID());

                } else if (mHolidayDetailItem.getAuthID().equals("-") && !mHolidayDetailItem.getHolidayCode().equals("-")) {
                    // 출퇴근 테이블 삭제
                    new OnDeleteCommuteHistTask().execute(mHolidayDetailItem.getSwgID(), userInfo.getUserHP(), mHolidayDetailItem.getWorkDT(false));

                } else {
                    alertDialog = new AlertCustomDialog(context, "해당 일자는 휴가로 설정되지 않아 삭제할 수 없습니다.", 0.0f);
                    alertDialog.show();
                }
            }else{
				if (!mHolidayDetailItem.getAuthID().equals("-")) {
					new OnDeleteUserHolidayTask().execute(mHolidayDetailItem.getAuthID());

				}else {
					alertDialog = new AlertCustomDialog(context, "지난 날짜는 휴가 삭제가 불가능 합니다.", 0.0f);
					alertDialog.show();
				}
            }
        });

        // As with OK, delete is visible exactly when its handler would send a request rather than
        // show an alert.
        if (isEnableHoliday()) {
            if (mHolidayDetailItem.getAuthID().equals("-") && mHolidayDetailItem.getHolidayCode().equals("-")) {
                btnDelete.setVisibility(View.GONE);
            } else {
                btnDelete.setVisibility(View.VISIBLE);
            }

        }else {

            if (!mHolidayDetailItem.getAuthID().equals("-")) {
                btnDelete.setVisibility(View.VISIBLE);
            }else btnDelete.setVisibility(View.GONE);
        }


        // Passes the company ID and a fixed value to CommonCodeListTask. The spinner stays empty
        // until this answers.
        new CommonCodeListTask().execute(mHolidayDetailItem.getCompanyID(), "22000");
    }

    /**
     * Called by the constructor and both click handlers to split every decision into
     * today-or-later versus past days. It reads the clock on each call.
     */
    private boolean isEnableHoliday() {
		// 근무일이 오늘 또는 그 이후인지 확인
        String strCurrentDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date(System.currentTimeMillis()));
        String strHolidayDate = mHolidayDetailItem.getWorkDT(false);

        System.out.println("strCurrentDate ========> " + strCurrentDate);
        System.out.println("strHolidayDate ========> " + strHolidayDate);

        // Both strings are yyyyMMdd with fixed-width fields in year, month, day order, so numeric
        // order equals date order. A work date equal to today gives true, and one a day earlier is
        // a smaller number and gives false. getWorkDT(false) must be all digits, or parseInt
        // throws NumberFormatException.
        return Integer.parseInt(strCurrentDate) <= Integer.parseInt(strHolidayDate);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if(adapterView.getId() == R.id.spinnerHoliday) {
            // Relies on spinnerHolidayCode and spinnerHolidayName being filled in step, so the
            // position of the shown name is also the position of its code.
            selectedHolidayCode = spinnerHolidayCode.get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void show() { dialog.show(); }
    public void hide() { dialog.hide(); }
    public void dismiss() { dialog.dismiss(); }

    /**
     * Fetches the holiday type list and builds the spinner from it, preselecting the item's
     * current type.
     */
    public class CommonCodeListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The api object is kept in a field so that onPostExecute can parse the response that
            // httpRequest received.
            mCommonCodeList = new apiGetCodeList(context, strings);
            return mCommonCodeList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On a failed request nothing changes: the lists keep their contents, this spinner
            // gets no adapter and selectedHolidayCode stays null.
            if(result) {
                // The lists are cleared before the result code is checked, so a NOK answer leaves
                // both lists empty.
                spinnerHolidayCode.clear();
                spinnerHolidayName.clear();

                mCommonCodeList.parserJSON();

                if (mCommonCodeList.getResultCode().equals("OK")) {

                    // The placeholder takes index 0, so the server item at position i sits at i+1
                    // in both lists.
                    spinnerHolidayCode.add("");
                    spinnerHolidayName.add("선택안함");

                    List<Map<String, Object>> listItem = mCommonCodeList.getListItem();
                    // Stays 0 (the placeholder) when the item's selected code is "-" or matches
                    // none of the server codes. For example, with server codes A, B and C and a
                    // selected code of B, B is found at i = 1 and selectedIndex becomes 2.
                    int selectedIndex = 0;
                    for (int i = 0; i < listItem.size(); i++) {
                        Map<String, Object> codeItem = listItem.get(i);

                        if (!mHolidayDetailItem.getSelectedHolidayCode().equals("-")) {
                            if (mHolidayDetailItem.getSelectedHolidayCode().equals(Objects.requireNonNull(codeItem.get("codeId")).toString())) selectedIndex = i+1;
                        }

                        // requireNonNull throws NullPointerException if an entry lacks codeId or
                        // codeName.
                        spinnerHolidayCode.add(Objects.requireNonNull(codeItem.get("codeId")).toString());
                        spinnerHolidayName.add(Objects.requireNonNull(codeItem.get("codeName")).toString());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, spinnerHolidayName);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerHoliday.setAdapter(adapter);
                    spinnerHoliday.setSelection(selectedIndex);

                    // Set directly as well as through onItemSelected, so the preselected code is
                    // in place before the spinner reports the selection.
                    selectedHolidayCode = spinnerHolidayCode.get(selectedIndex);

                } else if (mCommonCodeList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCommonCodeList.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Changes an existing holiday application. Like the other request tasks, it shows the server's
     * reason for OK or NOK and then dismisses the dialog whatever the outcome.
     */
    public class OnUpdateUserHolidayTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            mUpdateUserHoliday = new apiUpdateUserHolidayByAuthId(context, strings);
            return mUpdateUserHoliday.httpRequest(0);
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                mUpdateUserHoliday.parserJSON();
                if (mUpdateUserHoliday.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdateUserHoliday.getResultReason(), 0.0f);
                    alertDialog.show();
                }
                else if (mUpdateUserHoliday.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdateUserHoliday.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }
            // Also reached when the request failed, in which case no alert is shown. The dismissal
            // triggers the list refresh.
            dialog.dismiss();
        }
    }

    /**
     * Deletes the holiday application identified by the auth ID passed to execute.
     */
    public class OnDeleteUserHolidayTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            mDeleteUserHoliday = new apiDeleteAuthHist(context, strings);
            return mDeleteUserHoliday.httpRequest(0);
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                mDeleteUserHoliday.parserJSON();
                if (mDeleteUserHoliday.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteUserHoliday.getResultReason(), 0.0f);
                    alertDialog.show();
                }
                else if (mDeleteUserHoliday.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteUserHoliday.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Removes the holiday entry of a day with no auth record, using the work ID, phone number and
     * work date.
     */
    public class OnDeleteCommuteHistTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            mDeleteCommuteHist = new apiDeleteCommuteHist(context, params);
            return mDeleteCommuteHist.httpRequest(0);
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                mDeleteCommuteHist.parserJSON();
                if (mDeleteCommuteHist.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteCommuteHist.getResultReason(), 0.0f);
                    alertDialog.show();
                }
                else if (mDeleteCommuteHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteCommuteHist.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Submits a new application with the phone number, date, holiday code, reason and work ID.
     */
    public class OnAuthHolidayTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            mAuthHoliday = new apiAuthHoliday(context, params);
            return mAuthHoliday.httpRequest(0);
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                mAuthHoliday.parserJSON();
                if (mAuthHoliday.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthHoliday.getResultReason(), 0.0f);
                    alertDialog.show();
                }
                else if (mAuthHoliday.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mAuthHoliday.getResultReason(), 0.0f);
                    alertDialog.show();
                }
            }

            dialog.dismiss();
        }
    }

    /**
     * onPostExecute parses the response but takes no action for either result code, and unlike the
     * other tasks it does not dismiss the dialog.
     */
    public class OnSendPushMessageTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            mSendPushMessage = new apiSendPushMessage(context, params);
            return mSendPushMessage.httpRequest(0);
        }

        @Override
        protected void onPreExecute() { }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                mSendPushMessage.parserJSON();
                if (mSendPushMessage.getResultCode().equals("OK")) {

                }
                else if (mSendPushMessage.getResultCode().equals("NOK")) {

                }
            }
        }
    }
}
