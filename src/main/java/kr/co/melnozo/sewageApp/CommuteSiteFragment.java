/*
 * Shows the commute sites for the user's company and office, and opens a detail screen for a
 * chosen or a new site. onCreateView wires the two floating buttons and the list, reads the user
 * info through ObjectUtils.getUserInfoItemPref when none is held, then calls doSearch. doSearch
 * empties the shared adapter and starts CommuteSiteListTask with the company ID and office code.
 * On the reply, the task fills the adapter from the parsed rows and binds it to the list. Tapping
 * a row copies its fields into a Bundle for CommuteSiteDetailViewFragment, which replaces this
 * fragment; the add button sends an empty site ID instead.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.CommuteSiteAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetCommuteSiteList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class CommuteSiteFragment extends Fragment implements View.OnClickListener, MenuActivity.OnBackPressedListener {

    final String TAG = "melnozo.co.kr";
    /**
     * Set from getActivity() in onCreateView and used by CommuteSiteListTask for the request and
     * its alerts; being static, it is shared by every instance of this class.
     */
    private static Context context;
    private ListView mListView;
    private AlertCustomDialog alertDialog;
    private Animation fab_open, fab_close;
    private FloatingActionButton fabMenu, fabAdd;
    /**
     * Starts false, so the first fabMenu tap opens the menu; anim() flips it on each call.
     */
    private Boolean isFabOpen = false;

    /**
     * Created by the first doSearch and reused afterwards; each search empties it before the task
     * refills it.
     */
    private CommuteSiteAdapter       mCommuteSiteAdapter = null;
    private UserInfoItem             userInfo             = null;
    /**
     * Written in doInBackground and read in onPostExecute, so it holds the latest request and its
     * parsed reply.
     */
    private apiGetCommuteSiteList    mCommuteSiteList    = null;

    @Override
    public void onBack() {
        // This fragment is registered as the activity's back handler in onAttach, but this method
        // only logs the call.
        Log.e(TAG, "onBack()");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commute_site, container, false);

        // Kept in the static field so the background task can still reach the activity after this
        // method returns.
        context     = getActivity();
        fab_open    = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fab_open);
        fab_close   = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fab_close);
        fabMenu     = view.findViewById(R.id.fabMenu);
        fabAdd      = view.findViewById(R.id.fabNew);

        fabMenu.setAlpha(0.5f);

        fabMenu.setOnClickListener(this);
        fabAdd.setOnClickListener(this);

        mListView = view.findViewById(R.id.listView);
        // Each field is read from the adapter at the tapped position, under the same keys that
        // CommuteSiteLocationFragment reads and writes.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> { // 근무지 리스트 UI 클릭 이벤트 처리
            Bundle bundle = new Bundle();                                   // 선택한 근무지 정보를 세팅한다.

            bundle.putString("commuteSiteID",           mCommuteSiteAdapter.getItem(position).getCommuteSiteID());           // 근무지 ID
            bundle.putString("commuteSiteName",         mCommuteSiteAdapter.getItem(position).getCommuteSiteName());         // 근무지명
            bundle.putString("commuteSiteLatitude",     mCommuteSiteAdapter.getItem(position).getCommuteSiteLatitude());     // 근무지위도
            bundle.putString("commuteSiteLongitude",    mCommuteSiteAdapter.getItem(position).getCommuteSiteLongitude());    // 근무지경도
            bundle.putString("commuteSiteAddr",         mCommuteSiteAdapter.getItem(position).getCommuteSiteAddr());         // 근무지주소
            bundle.putString("commuteSiteAreaCode",     mCommuteSiteAdapter.getItem(position).getCommuteSiteAreaCode());     // 근무지지역코드
            bundle.putString("officeCommuteID",         mCommuteSiteAdapter.getItem(position).getOfficeCommuteID());         // 출퇴근정보 ID

            Fragment fragment = new CommuteSiteDetailViewFragment();                                    // 근무지 상세정보 호출
            fragment.setArguments(bundle);

            // The replace is not added to the back stack, so this list is removed rather than kept
            // behind the detail screen.
            FragmentTransaction trans = requireActivity().getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.content_fragment_layout, fragment);
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.commit();
        });

        // Loads the user only when none is held yet, so a view recreated by the same fragment
        // instance reuses the earlier user.
        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        // Runs on every view creation, so coming back to this fragment fetches the list again.
        this.doSearch();        // 조회

        return view;
    }

    private void newDetailView () {
        // Only the ID key is set, so every other field the detail screen reads from these
        // arguments is absent.
        Bundle bundle = new Bundle();                                   // 신규 근무지 등록용 빈 ID를 세팅한다.
        bundle.putString("commuteSiteID",           "");                // 근무지 ID

        Fragment fragment = new CommuteSiteDetailViewFragment();        // 근무지 상세정보 호출
        fragment.setArguments(bundle);

        FragmentTransaction trans = requireActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_fragment_layout, fragment);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.commit();
    }

    @Override
    public void onClick(View v) {
        // fabNew also calls anim() because it toggles the menu, so a tap while the menu is open
        // closes it before the detail screen replaces this one.
        switch (v.getId()) {
            case R.id.fabMenu: {   // 메뉴열기
                this.anim();
                break;
            }
            case R.id.fabNew: { // 추가
                this.anim();
                this.newDetailView();
                break;
            }
        }
    }

    /**
     * Along with the animation, fabAdd is made clickable only while the menu is open.
     */
    public void anim() {
        if (isFabOpen) {  // 메뉴 닫기
            fabAdd.startAnimation(fab_close);
            fabAdd.setClickable(false);
            isFabOpen = false;
        } else {          // 메뉴 열기
            fabAdd.startAnimation(fab_open);
            fabAdd.setClickable(true);
            isFabOpen = true;
        }
    }

    private void doSearch () {
        if (ObjectUtils.isEmpty(mCommuteSiteAdapter)) {               // 최초로 조회시라면
            mCommuteSiteAdapter = new CommuteSiteAdapter();
        }
        // Clearing before the request means a failed or NOK reply ends with an empty list rather
        // than the previous rows.
        mCommuteSiteAdapter.clearItem();

        // The company ID and office code reach apiGetCommuteSiteList as params, in that order.
        new CommuteSiteListTask().execute(userInfo.getCompanyID(), userInfo.getOfficeCode());     // 근무지 조회
    }

    public class CommuteSiteListTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The request object is kept in the fragment field so onPostExecute can parse the same
            // reply.
            mCommuteSiteList = new apiGetCommuteSiteList(context, params);
            return mCommuteSiteList.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!isAdded()) return;   // the screen was left before the reply came
            // A false result shows the not-found alert and binds the still-empty adapter.
            if (aBoolean) {
                // If two searches overlap, each reply clears before adding, so the list holds only
                // the last reply's rows.
                mCommuteSiteAdapter.clearItem();
                mCommuteSiteList.parserJSON();

                // A result code other than OK or NOK shows no alert and leaves the list empty.
                if (mCommuteSiteList.getResultCode().equals("OK")) { // 정상
                    List<Map<String, Object>> list = mCommuteSiteList.getListItem();
                    // Every row must carry all eight keys; a missing one makes requireNonNull
                    // throw NullPointerException, which stops the filling.
                    for (int i = 0; i < list.size(); ++i) {
                        mCommuteSiteAdapter.addItem (
                                Objects.requireNonNull(list.get(i).get("commuteSiteId")).toString(),            // 근무지 고유번호
                                Objects.requireNonNull(list.get(i).get("commuteSiteName")).toString(),          // 근무지 이름
                                Objects.requireNonNull(list.get(i).get("commuteSiteLat")).toString(),           // 근무지 위도
                                Objects.requireNonNull(list.get(i).get("commuteSiteLongi")).toString(),         // 근무지 경도
                                Objects.requireNonNull(list.get(i).get("commuteSiteAddr")).toString(),          // 근무지 주소
                                Objects.requireNonNull(list.get(i).get("commuteSiteAreaName")).toString(),      // 근무지 지역명
                                Objects.requireNonNull(list.get(i).get("commuteSiteAreaCode")).toString(),      // 근무지 지역코드
                                Objects.requireNonNull(list.get(i).get("officeCommuteId")).toString()           // 출퇴근정보고유번호
                        );
                    }
                } else if (mCommuteSiteList.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mCommuteSiteList.getResultReason(), 0.0F);          // 조회 실패 사유 표시
                    alertDialog.show();
                }
            } else {
                alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0F);
                alertDialog.show();
            }

            // Bound after every reply, failures included, so the new ListView always shows the
            // current adapter.
            mListView.setAdapter(mCommuteSiteAdapter);
            mListView.setBackgroundResource(R.drawable.listview_shape);
        }
    }
}
