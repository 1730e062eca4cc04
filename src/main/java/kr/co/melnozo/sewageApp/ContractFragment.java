/*
 * Lists the office's contract contacts and opens the detail screen for one of them or for a new
 * one. onCreateView loads the user from preferences and wires the floating buttons and the list.
 * Then doSearch clears the adapter and starts ContractListTask with the company ID and office
 * code. The task fills the adapter from the reply's rows and attaches it to the ListView, showing
 * a dialog on a NOK reply or a failed request. A tap on a row or on the add button replaces this
 * fragment with ContractDetailViewFragment, passing either the row's fields or an empty contractID
 * through a Bundle.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.ContractAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetContractList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class ContractFragment extends Fragment implements View.OnClickListener, MenuActivity.OnBackPressedListener {
    /**
     * Static and shared across instances; set to the host activity in onCreateView and used by the
     * task and its dialogs.
     */
    private static Context context;
    private FloatingActionButton fabMenu, fabAdd;
    private Animation fab_open, fab_close;
    /**
     * Tracks whether fabAdd is shown; anim flips it on each call, starting from false.
     */
    private Boolean isFabOpen = false;
    /**
     * Created once and reused; each search clears it before the new rows are added.
     */
    private ContractAdapter mContractAdapter = null;
    private ListView mListView;
    private UserInfoItem userInfo = null;
    private apiGetContractList mContractList = null;
    private AlertCustomDialog alertDialog;

    final String TAG = "sewage.example";

    /**
     * Only logs, so this fragment takes no action of its own on back.
     */
    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        //뒤로가기 버튼 이벤트를 액티비티에서 프래그먼트로 전달하기 위한 소스
        MenuActivity activity = (MenuActivity) context;
        activity.setOnBackPressedListener(this);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract, container, false);

        context = getActivity();

        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        fab_open = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fab_close);

        fabMenu = view.findViewById(R.id.fabMenu);
        fabAdd = view.findViewById(R.id.fabNew);
        fabMenu.setAlpha(0.5f);
        fabMenu.setOnClickListener(this);
        fabAdd.setOnClickListener(this);

        mListView = view.findViewById(R.id.listView);
        // Copies the tapped row's fields into the Bundle under the keys doSetting reads; a
        // non-empty contractID makes the detail screen open in update mode with Delete enabled.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            //상세화면 호출을 위한 처리
            Fragment mFragment = new ContractDetailViewFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("contractID", mContractAdapter.getItem(position).getID());            //계약처아이디
            mBundle.putString("region", mContractAdapter.getItem(position).getRegion());            //지역
            mBundle.putString("name", mContractAdapter.getItem(position).getContractName());        //담당자이름
            mBundle.putString("position", mContractAdapter.getItem(position).getContractPosition());//직위
            mBundle.putString("tel", mContractAdapter.getItem(position).getContractTel());          //전화번호
            mBundle.putString("desc", mContractAdapter.getItem(position).getContractDesc());        //비고

            mFragment.setArguments(mBundle);
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_fragment_layout, mFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        });
        // Runs on every view creation, so coming back from the detail screen always reloads the
        // list.
        doSearch();
        return view;
    }

    /**
     * An empty contractID puts the detail screen in add mode, where Save shows the add text and
     * Delete is disabled.
     */
    private void newDetailView() {
        Bundle mNewBundle = new Bundle();
        mNewBundle.putString("contractID", "");               //신규 계약처 등록

        Fragment mNewFragment = new ContractDetailViewFragment();
        mNewFragment.setArguments(mNewBundle);
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_fragment_layout, mNewFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        // fabMenu only toggles fabAdd; fabNew also flips the toggle before switching to a new
        // detail screen.
        switch (view.getId()) {
        case R.id.fabMenu:
            anim();
            break;
        case R.id.fabNew:
            anim();
            //신규 계약처 등록 화면으로전환
            newDetailView();
            break;
        default:
            break;
        }
    }

    /**
     * Animates fabAdd in or out and sets its clickability to match. Example: isFabOpen starts
     * false, so the first call plays fab_open and sets it true, and the second plays fab_close and
     * sets it false.
     */
    public void anim() {

        if (isFabOpen) {
            fabAdd.startAnimation(fab_close);
            fabAdd.setClickable(false);
            isFabOpen = false;
        } else {
            fabAdd.startAnimation(fab_open);
            fabAdd.setClickable(true);
            isFabOpen = true;
        }
    }

    /**
     * The adapter is cleared here and again when the reply arrives, and it is attached to the
     * ListView only in the task's onPostExecute.
     */
    private void doSearch() {
        if (ObjectUtils.isEmpty(mContractAdapter)) {
            mContractAdapter = new ContractAdapter();
        }
        mContractAdapter.clearItem();

        new ContractListTask().execute(userInfo.getCompanyID(), userInfo.getOfficeCode());
    }

    public class ContractListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * params are the company ID and then the office code, as doSearch passes them.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            //json 방식
            mContractList = new apiGetContractList(context, params);
            return mContractList.httpRequest(0);
        }

        /**
         * getResources and getString need an attached fragment, so the check comes before any
         * other work.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (!isAdded()) return;   // the screen was left before the reply came
            if (result) {
                List<Map<String, Object>> listItem;
                mContractAdapter.clearItem();

                mContractList.parserJSON();
                if (mContractList.getResultCode().equals("OK")) {
                    listItem = mContractList.getListItem();
                    for (int i = 0; i < listItem.size(); i++) {
                        // Every row gets the same phone icon. requireNonNull throws
                        // NullPointerException if any of the seven keys is missing or null in a
                        // row.
                        mContractAdapter.addItem(ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_phone_48, null),
                                Objects.requireNonNull(listItem.get(i).get("contractId")).toString(),
                                Objects.requireNonNull(listItem.get(i).get("officeName")).toString(),
                                Objects.requireNonNull(listItem.get(i).get("regionName")).toString(),
                                Objects.requireNonNull(listItem.get(i).get("contractName")).toString(),
                                Objects.requireNonNull(listItem.get(i).get("contractTel")).toString(),
                                Objects.requireNonNull(listItem.get(i).get("positionName")).toString(),
                                Objects.requireNonNull(listItem.get(i).get("contractDesc")).toString());
                    }
                } else if (mContractList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mContractList.getResultReason(), 0);
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0);
                alertDialog.show();
            }
            // Reached for every outcome once attached, so after a NOK or failed search the list is
            // still set, left empty by the earlier clear.
            mListView.setAdapter(mContractAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }
}
