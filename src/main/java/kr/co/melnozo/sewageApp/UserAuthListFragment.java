/*
 * Shows a searchable list of approval requests and opens the detail screen for a chosen one.
 * onCreateView wires two date pickers, four status buttons and the search button, then seeds
 * mFromDT, mToDT and mAuthStateCode with a seven-day window and the code 24001. onResume then
 * calls doSearch, so the query reruns each time the fragment resumes. doSearch hands the filters
 * to UserAuthWorkListTask, whose onPostExecute fills the reused adapter from the parsed reply and
 * attaches it to the list. Tapping a row replaces this fragment with UserAuthDetailViewFragment,
 * passing the row's fields and the login user's data as arguments.
 */
package kr.co.melnozo.sewageApp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.auth.UserAuthListAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.auth.apiAuthUserWorkList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

// 승인 요청 리스트
public class UserAuthListFragment extends Fragment implements MenuActivity.OnBackPressedListener{
	final String TAG = "melnozo.co.kr";
	/**
	 * Static, so one value is shared by every instance; it is set from getActivity() in
	 * onCreateView and read later by the date pickers, the request constructor and the alert
	 * dialog.
	 */
	private static Context context;

	private UserAuthListAdapter mUserDutyAuthListAdapter = null;

	private UserInfoItem userInfo = null;											//접속 User 정보

	private EditText editFromDT;                                                    // 검색 시작일
	private EditText editToDT;                                                      // 검색 종료일
	private RadioButton radioButtonAll;                                             // 검색 상태 - 전체
	private RadioButton radioButtonReady =null;                                     // 검색 상태 - 승인대기
	private RadioButton radioButtonOk = null;                                       // 검색 상태 - 승인완료
	private RadioButton radioButtonNo = null;                                       // 검색 상태 - 승인거절
	private Button btnSearch;                                                       // 검색 버튼

	private apiAuthUserWorkList mUserAuthWorkList;
	private ListView mListView;
	/**
	 * Search dates in yyyyMMdd form, which is what the request sends; the matching EditTexts show
	 * the same day as yyyy-MM-dd.
	 */
	private String mFromDT, mToDT;
	/**
	 * Status filter code sent with each search; set by the four status buttons and defaulted in
	 * onCreateView.
	 */
	private String mAuthStateCode;

	private AlertCustomDialog alertDialog;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The host must be a MenuActivity, since the cast below throws ClassCastException
		// otherwise; it registers this fragment to receive the activity's back presses.
		Log.e(TAG,"onAttach()");

		((MenuActivity) context).setOnBackPressedListener(this);
	}
	@Override
	public void onBack() {
		// Back presses routed here are only logged; nothing is popped or navigated.
		Log.e("Other","onBack()");
	}
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Captured once per view creation, so both pickers open on the day the view was built, not
		// on the date already in the field.
		final Calendar calendar = Calendar.getInstance();

		View rootView = inflater.inflate(R.layout.fragment_user_auth_list, container, false);
		context = getActivity();

		editFromDT = rootView.findViewById(R.id.editUserDutyAuthFromDT);
		editFromDT.setOnClickListener(v -> {
			DatePickerDialog dlg;
			dlg = new DatePickerDialog(context, ((view, year, month, date) -> {
				// DatePicker months are zero-based, hence month + 1; e.g. month index 2 is shown
				// as 03 and also goes into the eight-digit yyyyMMdd string.
				editFromDT.setText(String.format(Locale.KOREA,"%04d-%02d-%02d",year, month + 1, date));
				mFromDT = String.format(Locale.KOREA,"%04d%02d%02d",year, month + 1, date);
			}), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// Caps the picker at the current moment so no future day can be chosen.
			dlg.getDatePicker().setMaxDate(new Date().getTime());
			dlg.show();
		});

		editToDT = rootView.findViewById(R.id.editUserDutyAuthToDT);
		// Same picker setup as the start date, but it writes editToDT and mToDT.
		editToDT.setOnClickListener(v -> {
			DatePickerDialog dlg;
			dlg = new DatePickerDialog(context, ((view, year, month, date) -> {
				editToDT.setText(String.format(Locale.KOREA,"%04d-%02d-%02d",year, month + 1, date));
				mToDT = String.format(Locale.KOREA,"%04d%02d%02d",year, month + 1, date);
			}), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dlg.getDatePicker().setMaxDate(new Date().getTime());
			dlg.show();
		});

		/* 검색 상태 All */
		radioButtonAll = rootView.findViewById(R.id.radioButtonAll);
		// Each of the four status listeners checks its own button, unchecks the other three and
		// stores its code in mAuthStateCode; the choice only takes effect on the next doSearch.
		radioButtonAll.setOnClickListener(v -> {
			radioButtonAll.setChecked(true);
			radioButtonReady.setChecked(false);
			radioButtonOk.setChecked(false);
			radioButtonNo.setChecked(false);
			mAuthStateCode = "00000";
		});

		/* 검색 상태 devided */
		radioButtonReady = rootView.findViewById(R.id.radioButtonReady);
		radioButtonReady.setOnClickListener(v -> {
			radioButtonAll.setChecked(false);
			radioButtonReady.setChecked(true);
			radioButtonOk.setChecked(false);
			radioButtonNo.setChecked(false);
			mAuthStateCode = "24001";
		});                                                  // 승인대기

		radioButtonOk = rootView.findViewById(R.id.radioButtonOk);
		radioButtonOk.setOnClickListener(v -> {
			radioButtonAll.setChecked(false);
			radioButtonReady.setChecked(false);
			radioButtonOk.setChecked(true);
			radioButtonNo.setChecked(false);
			mAuthStateCode = "24002";
		});                                                        // 승인완료

		radioButtonNo = rootView.findViewById(R.id.radioButtonNo);
		radioButtonNo.setOnClickListener(v -> {
			radioButtonAll.setChecked(false);
			radioButtonReady.setChecked(false);
			radioButtonOk.setChecked(false);
			radioButtonNo.setChecked(true);
			mAuthStateCode = "24003";
		});                                                        // 승인거절

		btnSearch = rootView.findViewById(R.id.btnSearch);                             // 검색 버튼
		// Reads the filter fields at click time; changing a date or status alone does not search.
		btnSearch.setOnClickListener(v -> doSearch());

		mListView = rootView.findViewById(R.id.listView);
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			// Row data is taken from the adapter at the tapped position, while companyID and
			// authGu come from the login user; all are passed to the detail fragment as arguments.
			Bundle args = new Bundle();
			args.putString("companyID", userInfo.getCompanyID());
			args.putString("authID", mUserDutyAuthListAdapter.getItem(position).getAuthID());
			args.putString("authType", mUserDutyAuthListAdapter.getItem(position).getAuthType());
			args.putString("swgID", mUserDutyAuthListAdapter.getItem(position).getIdSWG());
			args.putString("authGu", userInfo.getAuthGu());
			args.putString("authState", mUserDutyAuthListAdapter.getItem(position).getAuthState());
			args.putString("empHP", mUserDutyAuthListAdapter.getItem(position).getEmpHP());
			args.putString("empName", mUserDutyAuthListAdapter.getItem(position).getEmpName());

			Fragment fragment = new UserAuthDetailViewFragment(true);
			fragment.setArguments(args);

			// replace swaps this fragment out of the content container; the transaction is not
			// added to the back stack.
			FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_fragment_layout, fragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			fragmentTransaction.commit();

		});

		// 로그인 유저 정보
		if (ObjectUtils.isEmpty(userInfo)) {
			// Loaded from saved preferences only when not already set; doSearch and the row click
			// both dereference userInfo, so it must be non-null before they run.
			userInfo = new UserInfoItem();
			userInfo = ObjectUtils.getUserInfoItemPref(context);
		}

		// 조회 기간 초기값
		DateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		Date today = new Date(System.currentTimeMillis());                // 현재 시간
		// Start date is now minus seven days in milliseconds; both dates are formatted yyyy-MM-dd
		// for display, and the dashes are stripped to give the yyyyMMdd request form.
		Date fromDT = new Date(today.getTime() - 7 * DateUtils.DAY_IN_MILLIS);    // 일주일 전
		editFromDT.setText(dt.format(fromDT));
		mFromDT = dt.format(fromDT).replace("-", "");
		editToDT.setText(dt.format(today));
		mToDT = dt.format(today).replace("-", "");
		// Default status filter, the same code the Ready button sets.
		mAuthStateCode = "24001";

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "onResume of UserDutyAuthListFragment");
		// onResume follows onCreateView, so the first search uses the defaults just set.
		doSearch();
	}

	private void doSearch() {

		String searchUserHP = userInfo.getUserHP();
		// The adapter is created once and reused across searches; it is cleared before each
		// request.
		if (ObjectUtils.isEmpty(mUserDutyAuthListAdapter)) mUserDutyAuthListAdapter = new UserAuthListAdapter();                             // Adapter 생성
		mUserDutyAuthListAdapter.clearItem();

		// 승인 권한자(authGu = "Y")는 전화 번호 없이 조회
		if (userInfo.getAuthGu().equals("Y")) searchUserHP = "";

		// Parameter order is phone, office code, status, from date, to date; apiAuthUserWorkList
		// receives the array as given.
		new UserAuthWorkListTask().execute(searchUserHP, userInfo.getOfficeCode(), mAuthStateCode,  mFromDT, mToDT);

	}

	/**
	 * Runs the request in doInBackground and updates the list in onPostExecute; the response
	 * object is kept in the fragment field mUserAuthWorkList.
	 */
	public class UserAuthWorkListTask extends HttpUtils.ThreadTask<String, Boolean> {
		@Override
		protected void onPreExecute() {}
		@Override
		protected Boolean doInBackground(String... params) {
			mUserAuthWorkList = new apiAuthUserWorkList(context, params);
			// This boolean becomes result in onPostExecute; false skips parsing and shows the
			// not-found dialog.
			return mUserAuthWorkList.httpRequest(0);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Cleared again so that rows from any earlier reply are dropped before this one is
				// added.
				mUserDutyAuthListAdapter.clearItem();
				mUserAuthWorkList.parserJSON();

				// Any result code other than OK leaves the list empty without a message.
				if (mUserAuthWorkList.getResultCode().equals("OK")){
					List<Map<String, Object>> listItem = mUserAuthWorkList.getListItem();
					for(int i=0; i<(listItem.size()); i++){
						// Each row needs all eleven keys; a missing or null value makes
						// requireNonNull throw NullPointerException.
						mUserDutyAuthListAdapter.addItem(Objects.requireNonNull(listItem.get(i).get("authId")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authReqDT")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authReqTime")).toString(),
								Objects.requireNonNull(listItem.get(i).get("userHP")).toString(),
								Objects.requireNonNull(listItem.get(i).get("userName")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authTypeName")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authType")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authGu")).toString(),
								Objects.requireNonNull(listItem.get(i).get("swgId")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authState")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authStateName")).toString()
						);
					}
				}

			} else {
				alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0);
				alertDialog.show();
			}
			// Runs on every outcome, so the list is reattached to the adapter even when it is
			// empty.
			mListView.setAdapter(mUserDutyAuthListAdapter);
			mListView.setBackgroundResource(R.drawable.listview_shape);
		}
	}
}
