/*
 * Lists site notices for one date and opens the chosen notice for editing. The date key mNoticeDT
 * is held as yyyyMMdd and starts as today. Picking a date in the dialog updates it and calls
 * doSearch, which clears the shared adapter and starts SiteNoticeListTask. That task fills the
 * adapter from the reply and attaches it to the ListView. Tapping a row passes its eight values to
 * SiteNoticeDetailViewFragment as arguments. The CSV button builds a URL from the user's company
 * and office and the current date key, and offers to copy it to the clipboard.
 */
package kr.co.melnozo.sewageApp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.SiteNoticeAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetSiteNoticeList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class SiteNoticeFragment extends Fragment implements MenuActivity.OnBackPressedListener
{
    final String TAG = "sewage.example";
    private AlertCustomDialog alertDialog;
    /**
     * Static, so it is shared by every instance of this class. onCreateView sets it to the host
     * activity.
     */
    private static Context context;
    private UserInfoItem userInfo = null;

    /**
     * Created once by doSearch and then reused. It is cleared at the start of each search and
     * again when a reply is applied.
     */
    private SiteNoticeAdapter mSiteNoticeAdapter = null;
    /**
     * Set to the request of the reply most recently applied in onPostExecute.
     */
    private apiGetSiteNoticeList mSiteNoticeList = null;

    private ImageButton btnCsvDownload;

    private EditText editNoticeDT;

    /**
     * Date key in yyyyMMdd form. It is sent as the first search argument, used as the last segment
     * of the CSV URL, and stored as each row's notice date.
     */
    private String mNoticeDT;

    private ListView mListView;

    /**
     * Only logs. Registering this listener in onAttach replaces the detail screen's registration
     * when the list comes back.
     */
    @Override
    public void onBack()
    {
        Log.e(TAG, "onBack()");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");

        // The host must be a MenuActivity; any other host throws ClassCastException.
        MenuActivity activity = (MenuActivity)context;
        activity.setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_site_notice, container, false);
        context = this.getActivity();

        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }
        // Captured once here, so the date picker always opens on the day the view was created, not
        // on the last date picked.
        Calendar cal = Calendar.getInstance();

        mListView = view.findViewById(R.id.listView);

        // Reads the tapped row back from the adapter by position. The Bundle keys must match the
        // ones SiteNoticeDetailViewFragment reads.
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            Bundle arguments = new Bundle();
            arguments.putString("noticeId", mSiteNoticeAdapter.getItem(position).getID());
            arguments.putString("noticeDT", mSiteNoticeAdapter.getItem(position).getNoticeDT());
            arguments.putString("siteId", mSiteNoticeAdapter.getItem(position).getSiteID());
            arguments.putString("siteName", mSiteNoticeAdapter.getItem(position).getSiteName());
            arguments.putString("power", mSiteNoticeAdapter.getItem(position).getPower());
            arguments.putString("over", mSiteNoticeAdapter.getItem(position).getOver());
            arguments.putString("flow", mSiteNoticeAdapter.getItem(position).getFlow());
            arguments.putString("desc", mSiteNoticeAdapter.getItem(position).getDesc());

            Fragment fragment = new SiteNoticeDetailViewFragment();
            fragment.setArguments(arguments);

            final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_fragment_layout, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        });

        editNoticeDT = view.findViewById(R.id.editNoticeDT);
        editNoticeDT.setOnClickListener(v -> {
            DatePickerDialog dpd = new DatePickerDialog(context, (datePicker, year, month, dayOfMonth) -> {
                // DatePickerDialog gives a zero-based month, hence the +1. For example, month
                // index 2 and day 5 give "-03-05" on screen and "0305" at the end of the key.
                editNoticeDT.setText(String.format(Locale.KOREA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                mNoticeDT = String.format(Locale.KOREA, "%04d%02d%02d", year, month + 1, dayOfMonth);
                doSearch();
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            dpd.show();
        });

        btnCsvDownload = view.findViewById(R.id.imgCsvDownload);
        btnCsvDownload.setOnClickListener(v -> {

            // Joins the server URL, the notice path, the company ID, the office code and the date
            // key, with "/" between the last four parts. The date is the currently selected one.
            final String uri = context.getResources().getString(R.string.webServerURL) +
                    context.getResources().getString(R.string.officeNoticeURL) + "/" +
                    userInfo.getCompanyID() + "/" +
                    userInfo.getOfficeCode() + "/" +
                    mNoticeDT;

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);

            // The URL is put in an editable field with select-all on focus, and the copy button
            // copies whatever text the field holds when it is pressed, edits included.
            EditText input = new EditText(getActivity());
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            input.setLayoutParams(params);
            input.setSelectAllOnFocus(true);
            input.setText(uri);

            layout.addView(input);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(getString(R.string.sitenotice_str2))
                    .setView(layout)
                    .setPositiveButton(getString(R.string.sitenotice_str3), (dialog, id) -> {
                        setClipboard(context, input.getText().toString());
                        dialog.dismiss();
                    }).setNegativeButton(getString(R.string.sitenotice_str4), (dialog, id) -> dialog.cancel())
                    .create().show();
        });

        // Formats today as yyyy-MM-dd for display, then strips the dashes to get the same yyyyMMdd
        // key the picker produces.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        Date date = new Date(System.currentTimeMillis());
        editNoticeDT.setText(dateFormat.format(date));
        mNoticeDT = dateFormat.format(date).replace("-", "");

        // Starts the first load for today as soon as the view is built.
        doSearch();

        return view;
    }

    private void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only a description for the clip; the copied content is the text argument.
        ClipData clip = ClipData.newPlainText("Copied Text",text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Clearing here leaves the list empty while the request is pending. The arguments are sent in
     * the order date key, office code, company ID.
     */
    private void doSearch()
    {
        if(ObjectUtils.isEmpty(mSiteNoticeAdapter))
            mSiteNoticeAdapter = new SiteNoticeAdapter();

        mSiteNoticeAdapter.clearItem();

        new SiteNoticeListTask().execute(mNoticeDT, userInfo.getOfficeCode(), userInfo.getCompanyID());
    }

    public class SiteNoticeListTask extends HttpUtils.ThreadTask<String, Boolean> {
        /** This task's own request, so a later search started meanwhile does not replace it. */
        private apiGetSiteNoticeList request;
        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... arg) {
            request = new apiGetSiteNoticeList(context, arg);
            return request.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Also protects the list view and getString below, which need the fragment to still be
            // attached.
            if (!isAdded()) return;   // the screen was left before the reply came
            mSiteNoticeList = request;
            if (result) {
                // Cleared again because an earlier overlapping search may already have filled the
                // adapter. The last reply to arrive decides what is shown.
                mSiteNoticeAdapter.clearItem();
                mSiteNoticeList.parserJSON();

                if(mSiteNoticeList.getResultCode().equals("OK")) {
                    List<Map<String, Object>> list = mSiteNoticeList.getListItem();
                    for(int i = 0; i < list.size(); i++) {
                        // requireNonNull throws if a key is missing from a row. The display name
                        // is built as siteName(siteTone/siteMethod), and the current date key is
                        // used as each row's notice date.
                        mSiteNoticeAdapter.addItem(Objects.requireNonNull(list.get(i).get("siteNoticeId")).toString(),
                                                    mNoticeDT,
                                                    Objects.requireNonNull(list.get(i).get("siteId")).toString(),
                                                    Objects.requireNonNull(list.get(i).get("siteName")) + "(" +
                                                                            Objects.requireNonNull(list.get(i).get("siteTone")) + "/" +
                                                                            Objects.requireNonNull(list.get(i).get("siteMethod")) + ")",
                                                    Objects.requireNonNull(list.get(i).get("electricPower")).toString(),
                                                    Objects.requireNonNull(list.get(i).get("dischargeWater")).toString(),
                                                    Objects.requireNonNull(list.get(i).get("flowRate")).toString(),
                                                    Objects.requireNonNull(list.get(i).get("siteDesc")).toString());
                    }
                }
                else if(mSiteNoticeList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mSiteNoticeList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                // A false result from httpRequest shows a generic not-found message instead of the
                // server's reason.
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str),0);
                alertDialog.show();
            }
            // The adapter is attached on every reply, including failures, so an empty result shows
            // the empty, cleared list.
            mListView.setAdapter(mSiteNoticeAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }
}
