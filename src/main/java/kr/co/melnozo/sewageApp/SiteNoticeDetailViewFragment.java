/*
 * Shows one site notice in an editable form and sends it back to the server. onCreateView fills a
 * SiteNoticeItem from the eight argument keys that the list screen sets, and puts its values into
 * the edit fields. Save copies the fields back into that item and validates them. It then runs an
 * insert task when the ID is "0", or an update task otherwise. Delete runs a delete task with the
 * ID alone. Each task parses its reply, shows the server's reason and, on "OK", returns to the
 * list through onBack, which is also this screen's back-press handler once onAttach has registered
 * it with the MenuActivity.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kr.co.melnozo.sewageApp.adapter.oa.SiteNoticeItem;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiDeleteSiteNotice;
import kr.co.melnozo.sewageApp.api.oa.apiInsertSiteNotice;
import kr.co.melnozo.sewageApp.api.oa.apiUpdateSiteNotice;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class SiteNoticeDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener
{
    final String TAG = "sewage.example";
    private AlertCustomDialog alertDialog;
    /**
     * Static, so it is shared by every instance of this class. onCreateView sets it to the host
     * activity, and the tasks and dialogs read it later.
     */
    private static Context context;
    /**
     * Starts null so that onCreateView loads it from preferences. It supplies the company ID for
     * inserts and the user's phone for inserts and updates.
     */
    private UserInfoItem userInfo = null;

    private Button btnSave;
    private Button btnDelete;

    private EditText power;
    private EditText over;
    private EditText flow;
    private EditText desc;

    /**
     * Each task builds its request object in doInBackground and stores it in one of these fields.
     * onPostExecute reads the parsed reply back from the same object.
     */
    private apiInsertSiteNotice mInsertSiteNotice;
    private apiUpdateSiteNotice mUpdateSiteNotice;
    private apiDeleteSiteNotice mDeleteSiteNotice;

    /**
     * Holds the notice being edited. Its ID decides between insert and update, and the save
     * handler overwrites its power, over, flow and desc values with the field contents.
     */
    private SiteNoticeItem mItem;

    /**
     * Returns to the notice list by replacing this fragment in content_fragment_layout with a new
     * SiteNoticeFragment. The list screen then runs its search again, so any change saved here
     * shows up there.
     */
    @Override
    public void onBack()
    {
        Log.e(TAG, "onBack()");
        final MenuActivity activity = (MenuActivity) getActivity();
        // Unregistering first stops later back presses from reaching this detached screen;
        // SiteNoticeFragment.onAttach then registers itself.
        if(activity != null)
            activity.setOnBackPressedListener(null);

        Fragment listFragment = new SiteNoticeFragment();
        final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_fragment_layout, listFragment)
                .commit();
    }

    /**
     * The cast means the host must be a MenuActivity; any other host throws ClassCastException.
     * Registering here sends back presses to onBack for as long as this screen is shown.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");

        MenuActivity activity = (MenuActivity)context;
        activity.setOnBackPressedListener(this);
    }

    /**
     * getArguments() must be non-null, because each key is read from it without a check. The click
     * listeners can refer to mItem before it is built, since they can only run after this method
     * returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_notice_detailview, container, false);
        context = this.getActivity();
        // Asks for the soft keyboard to be shown when the screen opens, and pans the window
        // instead of resizing it so the focused field stays visible.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        TextView txtName = view.findViewById(R.id.txtSiteName);

        power = view.findViewById(R.id.editMinwonType);
        over = view.findViewById(R.id.editOver);
        flow = view.findViewById(R.id.editFlow);
        desc = view.findViewById(R.id.editDesc);

        btnSave = view.findViewById(R.id.btnSave);
        // The fields are copied into mItem before validation, so mItem holds the edited values
        // even when validation fails and nothing is sent.
        btnSave.setOnClickListener(v -> {
            mItem.setPower(power.getText().toString());
            mItem.setOver(over.getText().toString());
            mItem.setFlow(flow.getText().toString());
            mItem.setDesc(desc.getText().toString());

            if(validationCheck())
            {
                // An ID of "0" is treated as a new notice. The insert sends the company ID in
                // first position, while the update sends the notice ID there; the other seven
                // values are in the same order for both.
                if(mItem.getID().equals("0")) {
                    new OnInsertTask().execute(userInfo.getCompanyID(), userInfo.getUserHP(), mItem.getSiteID(),
                            mItem.getNoticeDT(), mItem.getPower(), mItem.getOver(), mItem.getFlow(), mItem.getDesc());
                } else {
                    new OnUpdateTask().execute(mItem.getID(), userInfo.getUserHP(), mItem.getSiteID(),
                            mItem.getNoticeDT(), mItem.getPower(), mItem.getOver(), mItem.getFlow(), mItem.getDesc());
                }
            }
        });

        btnDelete = view.findViewById(R.id.btnDelete);
        // Sends only the notice ID, with no confirmation step.
        btnDelete.setOnClickListener(v -> {
            new OnDeleteTask().execute(mItem.getID());
        });

        // Loads the signed-in user's details from preferences only the first time a view is
        // created for this instance.
        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        mItem = new SiteNoticeItem();
        // The keys must match the ones SiteNoticeFragment puts in the Bundle. Each value is copied
        // as-is, and the form is filled from mItem below.
        mItem.setID(getArguments().getString("noticeId"));
        mItem.setNoticeDT(getArguments().getString("noticeDT"));
        mItem.setSiteID(getArguments().getString("siteId"));
        mItem.setSiteName(getArguments().getString("siteName"));
        mItem.setPower(getArguments().getString("power"));
        mItem.setOver(getArguments().getString("over"));
        mItem.setFlow(getArguments().getString("flow"));
        mItem.setDesc(getArguments().getString("desc"));

        txtName.setText(mItem.getSiteName());
        power.setText(mItem.getPower());
        over.setText(mItem.getOver());
        flow.setText(mItem.getFlow());
        desc.setText(mItem.getDesc());

        return view;
    }

    /**
     * Every check runs, even after one fails, so each empty required field gets its own dialog.
     * For example, with power and flow empty, two dialogs open and the method returns false. Desc
     * is optional.
     */
    private boolean validationCheck()
    {
        boolean retval = true;
        if(mItem.getPower().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.sitenoticedetailviewfragment_str1), 0);
            alertDialog.show();
            retval = false;
        }

        if(mItem.getOver().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.sitenoticedetailviewfragment_str2), 0);
            alertDialog.show();
            retval = false;
        }

        if(mItem.getFlow().equals("")) {
            alertDialog = new AlertCustomDialog(context, getString(R.string.sitenoticedetailviewfragment_str3), 0);
            alertDialog.show();
            retval = false;
        }

        return retval;
    }

    /**
     * Sends a new notice with the eight values from the save handler. A false result from
     * httpRequest, or a result code other than "OK" or "NOK", ends quietly with no message.
     */
    public class OnInsertTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... arg) {
            mInsertSiteNotice = new apiInsertSiteNotice(context, arg);
            return mInsertSiteNotice.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mInsertSiteNotice.parserJSON();
                if(mInsertSiteNotice.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mInsertSiteNotice.getResultReason(), 0);
                    alertDialog.show();
                    // The dialog is built on the static activity context, so it is shown while
                    // this fragment is being replaced.
                    if (isAdded()) onBack();   // not when the screen was already left
                }
                else if(mInsertSiteNotice.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mInsertSiteNotice.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Same as OnInsertTask, but sends the existing notice ID in first position instead of the
     * company ID.
     */
    public class OnUpdateTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... arg) {
            mUpdateSiteNotice = new apiUpdateSiteNotice(context, arg);
            return mUpdateSiteNotice.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mUpdateSiteNotice.parserJSON();
                if(mUpdateSiteNotice.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdateSiteNotice.getResultReason(), 0);
                    alertDialog.show();
                    if (isAdded()) onBack();   // not when the screen was already left
                }
                else if(mUpdateSiteNotice.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdateSiteNotice.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Deletes by ID and reports through a long Toast instead of a dialog. On "OK" it returns to
     * the list.
     */
    public class OnDeleteTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... arg) {
            mDeleteSiteNotice = new apiDeleteSiteNotice(context, arg);
            return mDeleteSiteNotice.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mDeleteSiteNotice.parserJSON();
                if(mDeleteSiteNotice.getResultCode().equals("OK")) {
                    Toast.makeText(context, mDeleteSiteNotice.getResultReason(), Toast.LENGTH_LONG).show();
                    if (isAdded()) onBack();   // not when the screen was already left
                }
                else if(mDeleteSiteNotice.getResultCode().equals("NOK")) {
                    Toast.makeText(context, mDeleteSiteNotice.getResultReason(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
