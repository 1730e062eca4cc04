/*
 * Shows one authorization request as a list of title and value rows, and lets the user approve,
 * reject or delete it. A caller fills the rows with addItem and stores the request's identifiers
 * and state with setUserAuthItem. Those fields are shared by every row, so getView and all button
 * handlers read the same request rather than per-row data. A button click starts
 * OnUserAuthActionTask or OnUserAuthDeleteTask, which send the HTTP request off the UI thread,
 * then parse the JSON reply on the UI thread, show AlertCustomDialog messages and may call onBack
 * on the fragment. Button visibility depends on mAuthGu and mAuthState, so setUserAuthItem must
 * run before the row titled "요청사항" is drawn.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

import android.annotation.SuppressLint;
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
import kr.co.melnozo.sewageApp.UserAuthDetailViewFragment;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiActionAuthHist;
import kr.co.melnozo.sewageApp.api.auth.apiDeleteAuthHist;
import kr.co.melnozo.sewageApp.api.auth.apiSendPushMessage;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class UserAuthDetailAdapter extends BaseAdapter {
    final String TAG = "melnozo.co.kr";

    /**
     * Rows in display order; getView's position indexes straight into this list, so row 0 is the
     * first item added.
     */
    private final ArrayList<UserAuthDetailItem> mItems = new ArrayList<>();
    /**
     * Held as a Fragment, but the constructor only accepts a UserAuthDetailViewFragment, so the
     * tasks can safely cast it back to call onBack.
     */
    private final Fragment mFragment;

    /**
     * Taken from the parent view on each getView call. The tasks and dialogs use it, and a button
     * click implies at least one row has already been drawn.
     */
    private Context context;

    /**
     * Each API object is kept in a field so that onPostExecute can parse the reply that
     * doInBackground of the same task received. Starting another task of the same kind replaces
     * it.
     */
    private apiActionAuthHist mActionAuthHist = null;
    private apiDeleteAuthHist mDeleteAuthHist = null;
    private apiSendPushMessage mSendPushMessage;

    /**
     * Reassigned for every message shown, so it holds only the most recently created dialog.
     */
    private AlertCustomDialog alertDialog;

    /**
     * The current user's info, loaded from preferences when empty and then reused. The action task
     * compares its phone number with mEmpHP.
     */
    private UserInfoItem userInfo = null;

    /**
     * Request values come from setUserAuthItem. mAuthActionGu is set to "Y" or "N" by a button
     * just before it starts the action task.
     */
    private String mCompanyID, mAuthID, mAuthType, mIdSWG, mAuthActionGu, mAuthGu, mAuthState, mEmpHP, mEmpName;


    public UserAuthDetailAdapter(UserAuthDetailViewFragment detailViewFragment) {
        mFragment = detailViewFragment;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public UserAuthDetailItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Reuses convertView when one is given, looks up the row widgets, wires the buttons, then sets
     * text, colors and button visibility from the item and the shared request fields.
     */
    @SuppressLint({"InflateParams", "ApplySharedPref"})
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;
        context = parent.getContext();

        // Later binds reuse the stored user info while ObjectUtils.isEmpty reports it as
        // non-empty, so preferences are not read again for each row.
        if(ObjectUtils.isEmpty(userInfo)){
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        // A fresh row is inflated only when the list has no recycled view to offer.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.fragment_user_auth_detailview_listview, parent, false);
        }
        else {
            rowView = convertView;
        }

        TextView tvUserAuthDetailTitle = rowView.findViewById(R.id.tv_userDutyAuthDetailTitle);
        TextView tvUserAuthDetailValue = rowView.findViewById(R.id.tv_userDutyAuthDetailValue);

        LinearLayout layoutButton = rowView.findViewById(R.id.layout_button);
        Button btnOk = rowView.findViewById(R.id.btnUserDutyAuthOk);

        btnOk.setTag(position);
        // The click sends the adapter's request fields, not anything tied to position, so the Ok
        // button in any row acts on the same request.
        btnOk.setOnClickListener(view -> {
            System.out.println("> Ok ==> companyID : " + mCompanyID + ", authID : " + mAuthID + ", authType : " + mAuthType + ", idSWG : " + mIdSWG);

            // "Y" becomes the last task parameter and is read again after the reply to choose the
            // wording of the second dialog.
            mAuthActionGu = "Y";
            new OnUserAuthActionTask().execute(mCompanyID, mAuthID, mAuthType, mIdSWG, mAuthActionGu);
        });

        Button btnNo = rowView.findViewById(R.id.btnUserDutyAuthNo);
        btnNo.setTag(position);
        btnNo.setOnClickListener(view -> {
            System.out.println("> No ==> companyID : " + mCompanyID + ", authID : " + mAuthID + ", authType : " + mAuthType + ", idSWG : " + mIdSWG);

            // Rejection takes the same path as approval; only the action flag differs.
            mAuthActionGu = "N";
            new OnUserAuthActionTask().execute(mCompanyID, mAuthID, mAuthType, mIdSWG, mAuthActionGu);
        });

        Button btnDelete = rowView.findViewById(R.id.btnUserDutyAuthDelete);
        btnDelete.setTag(position);
        btnDelete.setOnClickListener(view -> {
            System.out.println("> Delete ==> authID : " + mAuthID);

            // Deletion sends only the request ID; OnUserAuthDeleteTask handles the reply.
            new OnUserAuthDeleteTask().execute(mAuthID);
        });

        UserAuthDetailItem userAuthDetailItem = getItem(position);
        tvUserAuthDetailTitle.setText(userAuthDetailItem.getUserAuthDetailTitle());
        tvUserAuthDetailValue.setText(userAuthDetailItem.getUserAuthDetailValue());

        // Row 0 gets a half-transparent green background (alpha 128 of 255) with white value text.
        // Other rows get orange-red value text (255, 127, 80), plus a light grey background only
        // when titled "구분". Both branches set colors because a recycled row may still carry the
        // colors of another position.
        if(position == 0) {
            rowView.setBackgroundColor(Color.argb(128, 0, 160, 64));
            tvUserAuthDetailValue.setTextColor(Color.WHITE);

        } else {
            if(userAuthDetailItem.getUserAuthDetailTitle().equals("구분")) {
                rowView.setBackgroundColor(Color.argb(66, 211, 211, 211));

            } else {
                rowView.setBackgroundColor(Color.TRANSPARENT);
            }

            tvUserAuthDetailValue.setTextColor(Color.rgb(255, 127, 80));
        }

        // Only the row titled "요청사항" may show buttons. mAuthGu "Y" with mAuthState "24001" shows
        // Ok, No and Delete. "N" with "24001" shows only Delete. "Y" with any other state shows
        // the button area with all three buttons hidden. "N" with any other state hides the area.
        // Both fields must be non-null here, because equals is called on them.
        if(userAuthDetailItem.getUserAuthDetailTitle().equals("요청사항")) {
            System.out.println("> button ==> mAuthState : " + mAuthState + ", mAuthGu : " + mAuthGu);

            if(mAuthGu.equals("Y") || mAuthState.equals("24001")) {
                layoutButton.setVisibility(View.VISIBLE);

                if (mAuthGu.equals("Y") && mAuthState.equals("24001")) {
                    btnOk.setVisibility(View.VISIBLE);
                    btnNo.setVisibility(View.VISIBLE);
                } else {
                    btnOk.setVisibility(View.GONE);
                    btnNo.setVisibility(View.GONE);
                }

                if (mAuthState.equals("24001")) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.GONE);
                }
            } else {
                layoutButton.setVisibility(View.GONE);
            }

        } else {
            // Every other row hides the area explicitly, so a recycled view that held buttons does
            // not show them again.
            layoutButton.setVisibility(View.GONE);
        }

        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they change when items are cleared and re-added.
        return position;
    }

    /**
     * Only stores the values; rows already drawn change when the list next redraws them.
     */
    public void setUserAuthItem(String companyID, String authID, String authType, String idSWG, String authGu, String authState, String empHP, String empName) {
        mCompanyID = companyID;
        mAuthID = authID;
        mAuthType = authType;
        mIdSWG = idSWG;
        mAuthGu = authGu;
        mAuthState = authState;
        mEmpHP = empHP;
        mEmpName = empName;
    }

    /**
     * Appends one row at the end; nothing here tells the list to refresh.
     */
    public void addItem(String title, String value) {
        UserAuthDetailItem item = new UserAuthDetailItem();

        item.setUserAuthDetailTitle(title);
        item.setUserAuthDetailValue(value);

        mItems.add(item);
    }

    /**
     * Empties the rows but keeps the request fields set by setUserAuthItem.
     */
    public void clearItem() {
        mItems.clear();
    }

    // Thread(Inner class) ============================================================= //
    public class OnUserAuthActionTask extends HttpUtils.ThreadTask<String, Boolean>
    {
        // Thread Start before Activity
        @Override
        protected void onPreExecute() {}

        // Thread Start
        @Override
        protected Boolean doInBackground(String... params)
        {
            // params arrive as companyID, authID, authType, idSWG and the Y/N action flag, in the
            // order the button handlers pass them, and are handed on unchanged.
            mActionAuthHist =  new apiActionAuthHist(context, params);
            return mActionAuthHist.httpRequest(0);
        }

        // Update UI(UI Thread)
        @Override
        protected void onPostExecute(Boolean result)
        {
            // If httpRequest returns false, nothing is shown. Otherwise the reply is parsed and
            // its result code picks the branch; codes other than "OK" and "NOK" show nothing.
            if (result)
            {
                mActionAuthHist.parserJSON();
                if (mActionAuthHist.getResultCode().equals("OK"))
                {
                    alertDialog = new AlertCustomDialog(context, mActionAuthHist.getResultReason(), 0.0F);
                    alertDialog.show();

                    // After the server's reason, a second dialog names the employee and the
                    // outcome when the request belongs to someone else. When the current user's
                    // phone equals mEmpHP, the fragment goes back instead.
                    if (!userInfo.getUserHP().equals(mEmpHP)) {
                        alertDialog = new AlertCustomDialog(context, mEmpName  + "님 승인요청 내역이 " + (mAuthActionGu.equals("Y") ? "처리" : "반려") + " 되었습니다.", 0.0F);
                        alertDialog.show();

                    } else {
                        ((UserAuthDetailViewFragment) mFragment).onBack();
                    }

                } else if (mActionAuthHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mActionAuthHist.getResultReason(), 0.0F);
                    alertDialog.show();
                }
            }
        }
    }

    public class OnUserAuthDeleteTask extends HttpUtils.ThreadTask<String, Boolean>
    {
        // Thread Start before Activity
        @Override
        protected void onPreExecute() {}

        // Thread Start
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Receives the single authID passed by the Delete button.
            mDeleteAuthHist =  new apiDeleteAuthHist(context, params);
            return mDeleteAuthHist.httpRequest(0);
        }

        // Update UI(UI Thread)
        @Override
        protected void onPostExecute(Boolean result)
        {
            if (result)
            {
                mDeleteAuthHist.parserJSON();
                // "OK" shows the server's reason and then leaves the screen via onBack; "NOK" only
                // shows the reason.
                if (mDeleteAuthHist.getResultCode().equals("OK"))
                {
                    alertDialog = new AlertCustomDialog(context, mDeleteAuthHist.getResultReason(), 0.0F);
                    alertDialog.show();

                    ((UserAuthDetailViewFragment) mFragment).onBack();

                } else if (mDeleteAuthHist.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteAuthHist.getResultReason(), 0.0F);
                    alertDialog.show();
                }
            }
        }
    }

    public class OnSendPushMessageTask extends HttpUtils.ThreadTask<String, Boolean>
    {
        // Thread Start before Activity
        @Override
        protected void onPreExecute() {}

        // Thread Start
        @Override
        protected Boolean doInBackground(String... params)
        {
            // Passes whatever params the caller supplies to apiSendPushMessage.
            mSendPushMessage =  new apiSendPushMessage(context, params);
            return mSendPushMessage.httpRequest(0);
        }

        // Update UI(UI Thread)
        @Override
        protected void onPostExecute(Boolean result)
        {
            // Once the HTTP call succeeds, the fragment goes back whatever result code the reply
            // carries. A failed call leaves the screen as it is.
            if (result)
            {
                mSendPushMessage.parserJSON();
                if (mSendPushMessage.getResultCode().equals("OK"))
                {

                } else if (mSendPushMessage.getResultCode().equals("NOK")) {

                }

                ((UserAuthDetailViewFragment) mFragment).onBack();
            }
        }
    }
}
