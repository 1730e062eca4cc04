/*
 * Lists the current user's messages and opens a tapped one in MyMessageDetailViewFragment.
 * onCreateView loads the stored user info, then doSearch clears the adapter and starts
 * MyMessageListTask with the company ID and phone number. When the reply arrives, the task turns
 * each list entry into an adapter row and then attaches the adapter to the ListView. A "NOK" reply
 * or a failed request is reported through AlertCustomDialog. The fragment registers itself as
 * MenuActivity's back listener, but its onBack only logs.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.MyMessageAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetMessageList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class MyMessageFragment extends Fragment implements MenuActivity.OnBackPressedListener  {
    final String TAG = "melnozo.co.kr";
    private AlertCustomDialog alertDialog = null;

    private ListView mListView;

    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView resets it to
     * the current activity.
     */
    private static Context context;

    /**
     * Created once in doSearch and reused afterwards; rows come only from MyMessageListTask.
     */
    private MyMessageAdapter mMessageAdapter = null;
    private UserInfoItem userInfo = null;

    private apiGetMessageList mMessageList = null;

    public MyMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onBack() {
        // Only logs, so no navigation happens here.
        Log.e(TAG,"onBack()");
    }


    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Log.e(TAG,"onAttach()");
        ((MenuActivity)context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mymessage, container, false);

        this.context = getActivity();


        mListView = view.findViewById(R.id.listView);

        mListView.setOnItemClickListener((parent, v, position, id) -> {
            // These keys must match what MyMessageDetailViewFragment reads: "msgID", "contents"
            // and "msgdt".
            Bundle bundle = new Bundle();  //파라메터 전달 번들

            // position indexes the adapter rows added by the last reply, in the order of the
            // server's list.
            bundle.putString("msgID", mMessageAdapter.getItem(position).getID());
            bundle.putString("contents", mMessageAdapter.getItem(position).getMsgContents());
            bundle.putString("msgdt", mMessageAdapter.getItem(position).getMsgDT());

            Fragment childFragment = new MyMessageDetailViewFragment();
            childFragment.setArguments(bundle);

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Replace drops this fragment; when the detail screen goes back it creates a new
            // MyMessageFragment, which requests the list again.
            transaction.replace(R.id.content_fragment_layout, childFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        });

        // userInfo is null only on this instance's first view creation; the new UserInfoItem is
        // immediately replaced by the one read from preferences.
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        doSearch();

        return view;
    }


    private void doSearch()
    {
        if( ObjectUtils.isEmpty(mMessageAdapter))
            mMessageAdapter = new MyMessageAdapter();

        // Clearing before the request removes old rows even if the request later fails.
        mMessageAdapter.clearItem();
        // The two values must stay in this order (company ID, then phone), since they are passed
        // on as the request parameters.
        new MyMessageListTask().execute(userInfo.getCompanyID(), userInfo.getUserHP());
    }


    public class MyMessageListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            mMessageList = new apiGetMessageList(context,param);
            return mMessageList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if ( result ) {
                // Cleared again right before filling, so the adapter holds only this reply's rows.
                mMessageAdapter.clearItem();

                mMessageList.parserJSON();

                if ( mMessageList.getResultCode().equals("OK") ) {
                    // Each element is used as a Map; an element with msgQueueId, msgTitle,
                    // msgDesc, confirmYN and regDT becomes one row with those five strings in that
                    // order, and a missing key makes requireNonNull throw.
                    List list = mMessageList.getListItem();

                    for( int i = 0; i < list.size(); i++) {
                        mMessageAdapter.addItem(
                                Objects.requireNonNull(((Map) list.get(i)).get("msgQueueId")).toString(),
                                Objects.requireNonNull(((Map) list.get(i)).get("msgTitle")).toString(),
                                Objects.requireNonNull(((Map) list.get(i)).get("msgDesc")).toString(),
                                Objects.requireNonNull(((Map) list.get(i)).get("confirmYN")).toString(),
                                Objects.requireNonNull(((Map) list.get(i)).get("regDT")).toString()
                        );
                    }

                } else if ( mMessageList.getResultCode().equals("NOK") ) {
                    alertDialog = new AlertCustomDialog(context,mMessageList.getResultReason(),0);
                    alertDialog.show();
                }
            } else {
                // Reached when httpRequest returned false, as opposed to a server reply of "NOK".
                alertDialog = new AlertCustomDialog(context,getString(R.string.alert_not_found_str),0);
                alertDialog.show();
            }

            // Runs for every outcome, so after a failure or a "NOK" reply the list still shows the
            // cleared adapter with its background.
            mListView.setAdapter(mMessageAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }
}
