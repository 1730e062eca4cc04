/*
 * Defines inner task classes that each call one server API through an api helper object and report
 * the outcome in a custom alert dialog. Every task follows the same path: doInBackground builds
 * its helper from the activity's static context and the string params it was given, then returns
 * httpRequest(0). onPostExecute then calls parserJSON, checks whether the result code is "OK" or
 * "NOK", and shows the result reason; list and record tasks also print chosen fields to standard
 * output first. The helper fields and the single alertDialog field are shared between each task's
 * two phases and across tasks, and onDestroy dismisses whichever dialog was assigned last. The
 * static context must be set by onCreate before any task runs.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.api.auth.apiAuthUserHolidayList;
import kr.co.melnozo.sewageApp.api.auth.apiAuthUserWorkList;
import kr.co.melnozo.sewageApp.api.auth.apiDeleteAuthHist;
import kr.co.melnozo.sewageApp.api.commute.apiCheckCommuteHist;
import kr.co.melnozo.sewageApp.api.commute.apiCheckCommuteTime;
import kr.co.melnozo.sewageApp.api.commute.apiCheckValidOverTime;
import kr.co.melnozo.sewageApp.api.commute.apiDeleteCommuteHist;
import kr.co.melnozo.sewageApp.api.commute.apiInsertCommuteHist;
import kr.co.melnozo.sewageApp.api.commute.apiUpdatePlanTime;
import kr.co.melnozo.sewageApp.api.commute.apiUserHolidayAnnualLeaveList;
import kr.co.melnozo.sewageApp.api.commute.apiUserHolidayList;
import kr.co.melnozo.sewageApp.api.commute.apiUserWorkState;
import kr.co.melnozo.sewageApp.api.oa.apiConfirmMessage;
import kr.co.melnozo.sewageApp.api.oa.apiDeleteQA;
import kr.co.melnozo.sewageApp.api.oa.apiGetCodeList;
import kr.co.melnozo.sewageApp.api.oa.apiGetCodeName;
import kr.co.melnozo.sewageApp.api.oa.apiGetMessageList;
import kr.co.melnozo.sewageApp.api.oa.apiGetNoticeList;
import kr.co.melnozo.sewageApp.api.oa.apiGetPhotoList;
import kr.co.melnozo.sewageApp.api.oa.apiGetQAList;
import kr.co.melnozo.sewageApp.api.oa.apiGetSiteList;
import kr.co.melnozo.sewageApp.api.oa.apiGetSitePhotoList;
import kr.co.melnozo.sewageApp.api.oa.apiGetTodayNotice;
import kr.co.melnozo.sewageApp.api.oa.apiInsertQA;
import kr.co.melnozo.sewageApp.api.oa.apiUpdateQA;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkList;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkMonthlyStatic;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkStatic;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkWeekStatic;
import kr.co.melnozo.sewageApp.api.report.apiUserWorkWeeklyStatic;
import kr.co.melnozo.sewageApp.api.user.apiChangePassword;
import kr.co.melnozo.sewageApp.api.user.apiCheckDupUser;
import kr.co.melnozo.sewageApp.api.user.apiCheckPrivate;
import kr.co.melnozo.sewageApp.api.user.apiDeleteUser;
import kr.co.melnozo.sewageApp.api.user.apiGetUserInfoByUDID;
import kr.co.melnozo.sewageApp.api.user.apiJoinUser;
import kr.co.melnozo.sewageApp.api.user.apiLoginUser;
import kr.co.melnozo.sewageApp.api.user.apiPushToken;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

/**
 * Suppresses the ConstantConditions inspection for the whole class, so the IDE does not report
 * possible-null warnings on the unboxed results and chained getter calls below.
 */
@SuppressWarnings("ConstantConditions")
public class HttpPostActivity extends AppCompatActivity {

    final String TAG = "melnozo.co.kr";
    /**
     * Written by onCreate and read by every task, both to build the api helper and as the dialog's
     * context. Because it is static it holds the most recently created instance of this activity,
     * so a task belonging to an older instance would show its dialog on the newer one.
     */
    private static Context context;

    /**
     * The one dialog slot for all tasks. Each onPostExecute replaces it without dismissing the
     * previous dialog, so onDestroy can only dismiss the last one assigned.
     */
    private AlertCustomDialog alertDialog;

    /**
     * Each api helper field below is written by exactly one task class's doInBackground and read
     * back by that same task's onPostExecute. Keep at most one run of a given task in flight,
     * because a second run reassigns the field the first run has yet to parse.
     */
    private apiGetCodeList getCodeList;
    private apiGetCodeName getCodeName;
    private apiGetTodayNotice getTodayNotice;
    private apiGetNoticeList getNoticeList;
    private apiGetMessageList getMessageList;
    private apiConfirmMessage confirmMessage;

    /**
     * Used by OnInsertQATask, OnUpdateQATask, OnGetQAListTask and OnDeleteQATask respectively; of
     * these, only OnGetQAListTask reads records from its helper.
     */
    private apiInsertQA insertQA;
    private apiUpdateQA updateQA;
    private apiGetQAList getQAList;
    private apiDeleteQA deleteQA;

    /**
     * Used by the three site and photo tasks, which all print one key per record from getListItem.
     * getSiteList also exposes company and office getters, which are printed before its records.
     */
    private apiGetSiteList getSiteList;
    private apiGetPhotoList getPhotoList;
    private apiGetSitePhotoList getSitePhotoList;

    /**
     * Used by the five report tasks, each of which reads a record list. The key printed differs
     * per task: workYYMM, workDate, weekNum, and userName for the last two.
     */
    private apiUserWorkList userWorkList;
    private apiUserWorkWeekStatic userWorkWeekStatic;
    private apiUserWorkWeeklyStatic userWorkWeeklyStatic;
    private apiUserWorkStatic userWorkStatic;
    private apiUserWorkMonthlyStatic userWorkMonthlyStatic;

    /**
     * Used by the eight user tasks. Only getUserInfoByUDID and loginUser expose a single record
     * Map; the rest show only the result reason.
     */
    private apiJoinUser joinUser;
    private apiPushToken pushToken;
    private apiDeleteUser deleteUser;
    private apiGetUserInfoByUDID getUserInfoByUDID;
    private apiLoginUser loginUser;
    private apiCheckDupUser checkDupUser;
    private apiChangePassword changePassword;
    private apiCheckPrivate checkPrivate;

    /**
     * Used by the seven commute tasks. checkCommuteHist, userWorkState and checkValidOverTime each
     * yield a single record Map; the others only a result code and reason.
     */
    private apiInsertCommuteHist insertCommuteHist;
    private apiDeleteCommuteHist deleteCommuteHist;
    private apiCheckCommuteHist checkCommuteHist;
    private apiUserWorkState userWorkState;
    private apiCheckCommuteTime checkCommuteTime;
    private apiUpdatePlanTime updatePlanTime;
    private apiCheckValidOverTime checkValidOverTime;

    /**
     * Used by the holiday and auth tasks. userHolidayAnnualLeaveList yields a single Map, the
     * three list tasks print two keys per record, and deleteAuthHist reports only its reason.
     */
    private apiUserHolidayAnnualLeaveList userHolidayAnnualLeaveList;
    private apiUserHolidayList userHolidayList;
    private apiAuthUserHolidayList authUserHolidayList;
    private apiAuthUserWorkList authUserWorkList;
    private apiDeleteAuthHist deleteAuthHist;

    /**
     * Sets up the screen and publishes this instance as the shared context. The context assignment
     * must happen before any task is executed, since every task passes it on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates http_layout, which must contain the btnHttpPost view looked up below; otherwise
        // findViewById returns null and setOnClickListener throws.
        setContentView(R.layout.http_layout);

        // Assigned through the class name because the field is static. Every inner task reads this
        // value rather than HttpPostActivity.this.
        HttpPostActivity.context = this;

        final Button httpMethod = findViewById(R.id.btnHttpPost);
        httpMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Dismisses the dialog still referenced by alertDialog so it is not left attached to the
     * destroyed activity. Dialogs that were replaced in the field earlier are not reached here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where no task has finished yet, and isShowing skips a
        // dialog the user already closed.
        if(alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    /**
     * Fetches a list of code records; on OK it prints each record's codeId and codeName as an
     * indexed line, then shows the result reason. As a non-static inner class it must be created
     * from an HttpPostActivity instance, and it writes that instance's getCodeList field.
     */
    public class OnGetCodeListTask extends HttpUtils.ThreadTask<String, Boolean> {
        /**
         * Empty hook: nothing is prepared or displayed before the request starts.
         */
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            // A new helper is built on every run. params go to the apiGetCodeList constructor
            // unchanged, so their count and order are whatever that constructor expects.
            getCodeList = new apiGetCodeList(context, params);
            // The flag returned by httpRequest(0) is the result onPostExecute branches on: true
            // means a response is there to parse, and false selects the fixed fallback dialog.
            return getCodeList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Unboxes the Boolean result; only true leads to parsing.
            if(result) {
                // parserJSON runs before getResultCode or getListItem is read, which is the order
                // every task here keeps.
                getCodeList.parserJSON();

                // equals is called on the returned code, so a null code throws. A code other than
                // "OK" or "NOK" matches neither branch, so no dialog is shown and alertDialog
                // keeps its previous value.
                if(getCodeList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getCodeList.getListItem();

                    // Example: a list of two records prints two lines beginning "0] =====> [" and
                    // "1] =====> [", each followed by that record's codeId and codeName joined by
                    // a comma. An empty list prints nothing and the dialog is still shown.
                    for (int i=0; i<listItem.size(); i++) {
                        // requireNonNull throws NullPointerException when a record lacks codeId or
                        // codeName, which ends onPostExecute before the dialog below is created.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("codeId")).toString() + "," + Objects.requireNonNull(listItem.get(i).get("codeName")).toString() + "]");
                    }

                    // The dialog shows the server's result reason rather than any record. The last
                    // argument is the same 0 passed to every dialog in this class.
                    alertDialog = new AlertCustomDialog(context, getCodeList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getCodeList.getResultCode().equals("NOK")) {
                    // The NOK branch uses the same reason getter as OK, so the two checks differ
                    // only in which result codes produce a dialog.
                    alertDialog = new AlertCustomDialog(context, getCodeList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                // Reached when httpRequest(0) returned false. No parsing is attempted, and the
                // fixed Korean text is the same in every task.
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Resolves a single code name. It is the only task whose OK dialog shows a data value,
     * getCodeName(), instead of the result reason, and it prints nothing to standard output.
     */
    public class OnGetCodeNameTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            // Reassigns getCodeName, dropping the helper from any earlier run of this task.
            getCodeName = new apiGetCodeName(context, params);
            return getCodeName.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
             if(result) {
                getCodeName.parserJSON();

                if(getCodeName.getResultCode().equals("OK")) {
                    // On OK the looked-up name itself becomes the dialog text, while the NOK
                    // branch below shows the reason, so here the two branches use different
                    // getters.
                    alertDialog = new AlertCustomDialog(context, getCodeName.getCodeName(), 0);
                    alertDialog.show();
                } else if (getCodeName.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getCodeName.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches today's notices as a record list and prints each record's noticeDesc with its index
     * before showing the result reason.
     */
    public class OnGetTodayNoticeTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            // Passes the shared static context and the caller's params to apiGetTodayNotice; the
            // context is whatever onCreate stored last.
            getTodayNotice = new apiGetTodayNotice(context, params);
            return getTodayNotice.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getTodayNotice.parserJSON();

                if(getTodayNotice.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getTodayNotice.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        // A record without noticeDesc throws here, and no dialog follows.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("noticeDesc")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, getTodayNotice.getResultReason(), 0);
                    alertDialog.show();
                } else if (getTodayNotice.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getTodayNotice.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches the notice list. Its flow and printed key, noticeDesc, match OnGetTodayNoticeTask;
     * only the helper type and field differ.
     */
    public class OnGetNoticeListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            // Each run replaces getNoticeList, so its parsed list lives only until the next run of
            // this task.
            getNoticeList = new apiGetNoticeList(context, params);
            return getNoticeList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getNoticeList.parserJSON();

                if(getNoticeList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getNoticeList.getListItem();

                    // Loops by index over getListItem(); a null list from that getter would throw
                    // at size().
                    for (int i=0; i<listItem.size(); i++) {
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("noticeDesc")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, getNoticeList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getNoticeList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getNoticeList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists messages and prints each record's msgQueueId; apart from that key it mirrors the other
     * list tasks.
     */
    public class OnGetMessageListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            getMessageList = new apiGetMessageList(context, params);
            return getMessageList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getMessageList.parserJSON();

                if(getMessageList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getMessageList.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        // msgQueueId must be present in every record, or requireNonNull throws and
                        // the dialog is skipped.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("msgQueueId")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, getMessageList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getMessageList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getMessageList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Sends one confirmation request and reports only the outcome; no record data is read from the
     * helper.
     */
    public class OnConfirmMessageTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            // Assigns confirmMessage here so onPostExecute can parse the same helper that made the
            // request.
            confirmMessage =  new apiConfirmMessage(context, params);
            return confirmMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                confirmMessage.parserJSON();

                if(confirmMessage.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, confirmMessage.getResultReason(), 0);
                    alertDialog.show();
                } else if (confirmMessage.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, confirmMessage.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Submits a new QA entry and reports only the result reason, for either an OK or a NOK code.
     */
    public class OnInsertQATask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            // params are handed to apiInsertQA as they are; this class does not check them.
            insertQA = new apiInsertQA(context, params);
            return insertQA.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                insertQA.parserJSON();

                if(insertQA.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, insertQA.getResultReason(), 0);
                    alertDialog.show();
                } else if (insertQA.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, insertQA.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Updates a QA entry and shows the result reason for OK or NOK; no record fields are printed.
     */
    public class OnUpdateQATask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            // updateQA is replaced on every run, so its earlier parsed state is not kept.
            updateQA = new apiUpdateQA(context, params);
            return updateQA.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                updateQA.parserJSON();

                if(updateQA.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, updateQA.getResultReason(), 0);
                    alertDialog.show();
                } else if (updateQA.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, updateQA.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists QA entries and prints each record's qaId before showing the result reason.
     */
    public class OnGetQAListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            getQAList = new apiGetQAList(context, params);
            return getQAList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getQAList.parserJSON();

                if(getQAList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getQAList.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        // Example: three records print indexes 0, 1 and 2, each followed by that
                        // record's qaId in brackets.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("qaId")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, getQAList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getQAList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getQAList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Deletes a QA entry and reports only the result reason.
     */
    public class OnDeleteQATask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            deleteQA = new apiDeleteQA(context, params);
            // If httpRequest(0) returns false, deleteQA is never parsed and the fallback dialog is
            // shown.
            return deleteQA.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                deleteQA.parserJSON();

                if(deleteQA.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, deleteQA.getResultReason(), 0);
                    alertDialog.show();
                } else if (deleteQA.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, deleteQA.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists sites. Before the records it prints four header values from the helper (company id and
     * name, office code and name), then each record's siteId.
     */
    public class OnGetSiteListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            getSiteList = new apiGetSiteList(context, params);
            return getSiteList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getSiteList.parserJSON();

                if(getSiteList.getResultCode().equals("OK")) {
                    // The four header getters are concatenated without a null check, so a missing
                    // value prints as the text null. Only the per-record siteId is checked with
                    // requireNonNull.
                    System.out.println("companyId =====> [" + getSiteList.getCompanyId() + "]");
                    System.out.println("companyName =====> [" + getSiteList.getCompanyName() + "]");
                    System.out.println("officeCode =====> [" + getSiteList.getOfficeCode() + "]");
                    System.out.println("officeName =====> [" + getSiteList.getOfficeName() + "]");

                    List<Map<String, Object>> listItem = getSiteList.getListItem();
                    for (int i=0; i<listItem.size(); i++) {
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("siteId")).toString() + "]");
                    }

                    // The dialog comes after all printing, so an exception while printing any
                    // record prevents it.
                    alertDialog = new AlertCustomDialog(context, getSiteList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getSiteList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getSiteList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists photos and prints each record's photoId before showing the result reason.
     */
    public class OnGetPhotoListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            getPhotoList = new apiGetPhotoList(context, params);
            return getPhotoList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getPhotoList.parserJSON();

                if(getPhotoList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getPhotoList.getListItem();
                    for (int i=0; i<listItem.size(); i++) {
                        // photoId is required in each record; one missing key stops the loop and
                        // skips the dialog.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("photoId")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, getPhotoList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getPhotoList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getPhotoList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists site photos. Its records are printed by siteId, the same key OnGetSiteListTask prints,
     * rather than by a photo key.
     */
    public class OnGetSitePhotoListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            getSitePhotoList = new apiGetSitePhotoList(context, params);
            return getSitePhotoList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getSitePhotoList.parserJSON();

                if(getSitePhotoList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = getSitePhotoList.getListItem();
                    for (int i=0; i<listItem.size(); i++) {
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("siteId")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, getSitePhotoList.getResultReason(), 0);
                    alertDialog.show();
                } else if (getSitePhotoList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getSitePhotoList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists a user's work records and prints each workYYMM value.
     */
    public class OnUserWorkListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            // userWorkList is rebuilt for every run from that run's params.
            userWorkList = new apiUserWorkList(context, params);
            return userWorkList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userWorkList.parserJSON();

                if(userWorkList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = userWorkList.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("workYYMM")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, userWorkList.getResultReason(), 0);
                    alertDialog.show();
                } else if (userWorkList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userWorkList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Reads the week static list and prints each record's workDate.
     */
    public class OnUserWorkWeekStaticTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            userWorkWeekStatic = new apiUserWorkWeekStatic(context, params);
            return userWorkWeekStatic.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userWorkWeekStatic.parserJSON();

                if(userWorkWeekStatic.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = userWorkWeekStatic.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        // workDate must be present in each record, or requireNonNull throws before
                        // the dialog.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("workDate")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, userWorkWeekStatic.getResultReason(), 0);
                    alertDialog.show();
                } else if (userWorkWeekStatic.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userWorkWeekStatic.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Reads the weekly static list and prints each record's weekNum; its helper type is separate
     * from the one OnUserWorkWeekStaticTask uses.
     */
    public class OnUserWorkWeeklyStaticTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            userWorkWeeklyStatic = new apiUserWorkWeeklyStatic(context, params);
            return userWorkWeeklyStatic.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userWorkWeeklyStatic.parserJSON();

                if(userWorkWeeklyStatic.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = userWorkWeeklyStatic.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        // weekNum is printed through toString(), so whatever type the parser
                        // stored prints as text.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("weekNum")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, userWorkWeeklyStatic.getResultReason(), 0);
                    alertDialog.show();
                } else if (userWorkWeeklyStatic.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userWorkWeeklyStatic.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Reads a work static list and prints userName for each record.
     */
    public class OnUserWorkStaticTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            userWorkStatic = new apiUserWorkStatic(context, params);
            return userWorkStatic.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userWorkStatic.parserJSON();

                if(userWorkStatic.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = userWorkStatic.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("userName")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, userWorkStatic.getResultReason(), 0);
                    alertDialog.show();
                } else if (userWorkStatic.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userWorkStatic.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Reads the monthly static list and prints userName per record, the same key as
     * OnUserWorkStaticTask.
     */
    public class OnUserWorkMonthlyStaticTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            userWorkMonthlyStatic = new apiUserWorkMonthlyStatic(context, params);
            return userWorkMonthlyStatic.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userWorkMonthlyStatic.parserJSON();

                if(userWorkMonthlyStatic.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = userWorkMonthlyStatic.getListItem();

                    for (int i=0; i<listItem.size(); i++) {
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("userName")).toString() + "]");
                    }

                    alertDialog = new AlertCustomDialog(context, userWorkMonthlyStatic.getResultReason(), 0);
                    alertDialog.show();
                } else if (userWorkMonthlyStatic.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userWorkMonthlyStatic.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Sends a join request and reports only the result reason.
     */
    public class OnJoinUserTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            // The joinUser helper receives the caller's params and the static context.
            joinUser = new apiJoinUser(context, params);
            return joinUser.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                joinUser.parserJSON();

                if(joinUser.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, joinUser.getResultReason(), 0);
                    alertDialog.show();
                } else if (joinUser.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, joinUser.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Sends a push token request; the outcome appears only as the dialog text.
     */
    public class OnPushTokenTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            pushToken = new apiPushToken(context, params);
            return pushToken.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                pushToken.parserJSON();

                if(pushToken.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, pushToken.getResultReason(), 0);
                    alertDialog.show();
                } else if (pushToken.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, pushToken.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Sends a delete-user request; OK and NOK both show the server's reason.
     */
    public class OnDeleteUserTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            deleteUser = new apiDeleteUser(context, params);
            return deleteUser.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                deleteUser.parserJSON();

                if(deleteUser.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, deleteUser.getResultReason(), 0);
                    alertDialog.show();
                } else if (deleteUser.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, deleteUser.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Fetches one user's information. Its getListItem returns a single Map, not a list, so there
     * is no loop and no index in the printed line.
     */
    public class OnGetUserInfoByUDIDTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            getUserInfoByUDID = new apiGetUserInfoByUDID(context, params);
            return getUserInfoByUDID.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                getUserInfoByUDID.parserJSON();

                if(getUserInfoByUDID.getResultCode().equals("OK")) {
                    // listItem holds a single Map here, despite its name.
                    Map<String, Object> listItem = getUserInfoByUDID.getListItem();
                    // Prints userId from that map; a response without userId throws and the dialog
                    // is skipped.
                    System.out.println("] =====> [" + Objects.requireNonNull(listItem.get("userId")).toString() + "]");

                    alertDialog = new AlertCustomDialog(context, getUserInfoByUDID.getResultReason(), 0);
                    alertDialog.show();
                } else if (getUserInfoByUDID.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, getUserInfoByUDID.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Logs in and, on OK, prints the userId from the single returned Map before showing the
     * reason.
     */
    public class OnLoginUserTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            loginUser = new apiLoginUser(context, params);
            return loginUser.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                loginUser.parserJSON();

                if(loginUser.getResultCode().equals("OK")) {
                    Map<String, Object> listItem = loginUser.getListItem();
                    // As with the UDID lookup, a missing userId throws before any dialog appears.
                    System.out.println("] =====> [" + Objects.requireNonNull(listItem.get("userId")).toString() + "]");

                    alertDialog = new AlertCustomDialog(context, loginUser.getResultReason(), 0);
                    alertDialog.show();
                } else if (loginUser.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, loginUser.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Checks for a duplicate user. OK and NOK both go through the same reason getter, so only the
     * dialog text distinguishes them.
     */
    public class OnCheckDupUserTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            checkDupUser = new apiCheckDupUser(context, params);
            return checkDupUser.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                checkDupUser.parserJSON();

                if(checkDupUser.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, checkDupUser.getResultReason(), 0);
                    alertDialog.show();
                } else if (checkDupUser.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, checkDupUser.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Sends a password change request and reports the reason.
     */
    public class OnChangePasswordTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            changePassword = new apiChangePassword(context, params);
            return changePassword.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                changePassword.parserJSON();

                if(changePassword.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, changePassword.getResultReason(), 0);
                    alertDialog.show();
                } else if (changePassword.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, changePassword.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Runs the CheckPrivate request and reports the reason.
     */
    public class OnCheckPrivateTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            checkPrivate = new apiCheckPrivate(context, params);
            return checkPrivate.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                checkPrivate.parserJSON();

                if(checkPrivate.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, checkPrivate.getResultReason(), 0);
                    alertDialog.show();
                } else if (checkPrivate.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, checkPrivate.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Inserts a commute history entry and reports only the reason.
     */
    public class OnInsertCommuteHistTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            insertCommuteHist = new apiInsertCommuteHist(context, params);
            return insertCommuteHist.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                insertCommuteHist.parserJSON();

                if(insertCommuteHist.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, insertCommuteHist.getResultReason(), 0);
                    alertDialog.show();
                } else if (insertCommuteHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, insertCommuteHist.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Deletes a commute history entry and reports only the reason.
     */
    public class OnDeleteCommuteHistTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            deleteCommuteHist = new apiDeleteCommuteHist(context, params);
            return deleteCommuteHist.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                deleteCommuteHist.parserJSON();

                if(deleteCommuteHist.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, deleteCommuteHist.getResultReason(), 0);
                    alertDialog.show();
                } else if (deleteCommuteHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, deleteCommuteHist.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Checks commute history; on OK it reads a single Map and prints its swgId.
     */
    public class OnCheckCommuteHistTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            checkCommuteHist = new apiCheckCommuteHist(context, params);
            return checkCommuteHist.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                checkCommuteHist.parserJSON();

                if(checkCommuteHist.getResultCode().equals("OK")) {
                    Map<String, Object> listItem = checkCommuteHist.getListItem();
                    // swgId is the one field this task requires; when it is absent, requireNonNull
                    // throws before the dialog.
                    System.out.println("] =====> [" + Objects.requireNonNull(listItem.get("swgId")).toString() + "]");

                    alertDialog = new AlertCustomDialog(context, checkCommuteHist.getResultReason(), 0);
                    alertDialog.show();
                } else if (checkCommuteHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, checkCommuteHist.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Reads the user's work state as a single Map and prints its swgId, the same key
     * OnCheckCommuteHistTask prints.
     */
    public class OnUserWorkStateTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            userWorkState = new apiUserWorkState(context, params);
            return userWorkState.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userWorkState.parserJSON();

                if(userWorkState.getResultCode().equals("OK")) {
                    Map<String, Object> listItem = userWorkState.getListItem();
                    // A missing swgId throws and leaves the dialog unshown.
                    System.out.println("] =====> [" + Objects.requireNonNull(listItem.get("swgId")).toString() + "]");

                    alertDialog = new AlertCustomDialog(context, userWorkState.getResultReason(), 0);
                    alertDialog.show();
                } else if (userWorkState.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userWorkState.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Checks commute time and reports only the reason.
     */
    public class OnCheckCommuteTimeTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            checkCommuteTime = new apiCheckCommuteTime(context, params);
            return checkCommuteTime.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                checkCommuteTime.parserJSON();

                if(checkCommuteTime.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, checkCommuteTime.getResultReason(), 0);
                    alertDialog.show();
                } else if (checkCommuteTime.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, checkCommuteTime.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Updates plan time; the dialog shows the server's reason.
     */
    public class OnUpdatePlanTimeTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            updatePlanTime = new apiUpdatePlanTime(context, params);
            return updatePlanTime.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                updatePlanTime.parserJSON();

                if(updatePlanTime.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, updatePlanTime.getResultReason(), 0);
                    alertDialog.show();
                } else if (updatePlanTime.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, updatePlanTime.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Runs the overtime check and, on OK, prints overWorkTime from the single returned Map.
     */
    public class OnCheckValidOverTimeTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            checkValidOverTime = new apiCheckValidOverTime(context, params);
            return checkValidOverTime.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                checkValidOverTime.parserJSON();

                if(checkValidOverTime.getResultCode().equals("OK")) {
                    Map<String, Object> listItem = checkValidOverTime.getListItem();
                    // overWorkTime is required; when it is absent the dialog below is never
                    // created.
                    System.out.println("] =====> [" + Objects.requireNonNull(listItem.get("overWorkTime")).toString() + "]");

                    alertDialog = new AlertCustomDialog(context, checkValidOverTime.getResultReason(), 0);
                    alertDialog.show();
                } else if (checkValidOverTime.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, checkValidOverTime.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Reads annual leave data as a single Map and prints its joinDT value.
     */
    public class OnUserHolidayAnnualLeaveListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            userHolidayAnnualLeaveList = new apiUserHolidayAnnualLeaveList(context, params);
            return userHolidayAnnualLeaveList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                userHolidayAnnualLeaveList.parserJSON();

                if(userHolidayAnnualLeaveList.getResultCode().equals("OK")) {
                    Map<String, Object> listItem = userHolidayAnnualLeaveList.getListItem();
                    // joinDT is printed through toString(), whatever type the parser stored.
                    System.out.println("] =====> [" + Objects.requireNonNull(listItem.get("joinDT")).toString() + "]");

                    alertDialog = new AlertCustomDialog(context, userHolidayAnnualLeaveList.getResultReason(), 0);
                    alertDialog.show();
                } else if (userHolidayAnnualLeaveList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userHolidayAnnualLeaveList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists holidays and prints each record's holidayDate and holidayName, joined by " = ".
     */
    public class OnUserHolidayListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            userHolidayList = new apiUserHolidayList(context, params);
            return userHolidayList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                userHolidayList.parserJSON();

                if(userHolidayList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = userHolidayList.getListItem();
                    for (int i=0; i<listItem.size(); i++) {
                        // requireNonNull guards the holidayDate value, but for holidayName it
                        // wraps the toString() result, so a missing holidayName throws from
                        // toString() itself; either way onPostExecute ends before the dialog.
                        // Example: a first record with holidayDate D and holidayName N prints "0]
                        // =====> [D] = N".
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("holidayDate")).toString() + "] = " + Objects.requireNonNull(listItem.get(i).get("holidayName").toString()));
                    }

                    alertDialog = new AlertCustomDialog(context, userHolidayList.getResultReason(), 0);
                    alertDialog.show();
                } else if (userHolidayList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, userHolidayList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists auth holiday records, printing authId and holidayName for each.
     */
    public class OnAuthUserHolidayListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            authUserHolidayList = new apiAuthUserHolidayList(context, params);
            return authUserHolidayList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                authUserHolidayList.parserJSON();

                if(authUserHolidayList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = authUserHolidayList.getListItem();
                    for (int i=0; i<listItem.size(); i++) {
                        // Null handling matches the holiday list: a missing authId fails in
                        // requireNonNull, and a missing holidayName fails in toString().
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("authId")).toString() + "] = " + Objects.requireNonNull(listItem.get(i).get("holidayName").toString()));
                    }

                    alertDialog = new AlertCustomDialog(context, authUserHolidayList.getResultReason(), 0);
                    alertDialog.show();
                } else if (authUserHolidayList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, authUserHolidayList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Lists auth work records, printing authId and authTypeName for each.
     */
    public class OnAuthUserWorkListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() { }

        @Override
        protected Boolean doInBackground(String... params) {
            authUserWorkList = new apiAuthUserWorkList(context, params);
            return authUserWorkList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                authUserWorkList.parserJSON();

                if(authUserWorkList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> listItem = authUserWorkList.getListItem();
                    for (int i=0; i<listItem.size(); i++) {
                        // authTypeName is handled like holidayName above: toString() runs before
                        // requireNonNull, so a missing value throws there.
                        System.out.println(i + "] =====> [" + Objects.requireNonNull(listItem.get(i).get("authId")).toString() + "] = " + Objects.requireNonNull(listItem.get(i).get("authTypeName").toString()));
                    }

                    alertDialog = new AlertCustomDialog(context, authUserWorkList.getResultReason(), 0);
                    alertDialog.show();
                } else if (authUserWorkList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, authUserWorkList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }

    /**
     * Deletes an auth history entry and reports only the reason.
     */
    public class OnDeleteAuthHistTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override protected void onPreExecute() {  }

        @Override
        protected Boolean doInBackground(String... params) {
            deleteAuthHist = new apiDeleteAuthHist(context, params);
            return deleteAuthHist.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result) {
                deleteAuthHist.parserJSON();

                if(deleteAuthHist.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, deleteAuthHist.getResultReason(), 0);
                    alertDialog.show();
                } else if (deleteAuthHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, deleteAuthHist.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                // This fallback matches every other task: the fixed text is shown and the helper
                // is left unparsed.
                alertDialog = new AlertCustomDialog(context, "처리결과 없음", 0);
                alertDialog.show();
            }
        }
    }
}
