/*
 * Shows one month of holiday data for the login user as rows of seven days. The user can step
 * between months of the current year or pick a year and month. onCreateView loads the user, sets
 * mYear and mMonth to the current month and calls doSearch at once; the prev and next arrows,
 * dateSetListener and doSearch all share those two fields. doSearch starts UseHolidayListTask with
 * the phone number and a yyyyMM string. Its onPostExecute fills the adapter with one detail entry
 * per day and one row per seven days, then attaches the adapter to the list.
 */
package kr.co.melnozo.sewageApp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.commute.UserHolidayDetailAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.commute.apiUserHolidayList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.dialog.YearMonthPickerDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

// 월별 휴일 리스트
public class UserHolidayListFragment extends Fragment implements MenuActivity.OnBackPressedListener{
	final String TAG = "melnozo.co.kr";
	/**
	 * Static, so one value is shared by every instance; it is set in onCreateView and used by the
	 * request and the alert dialogs.
	 */
	private static Context context;

	private UserHolidayDetailAdapter mUserHolidayDetailAdapter;

	private UserInfoItem userInfo = null;											//접속 User 정보

	private apiUserHolidayList mUserHolidayList;
	private ListView mListView;
	/**
	 * Month shown, kept between 1 and 12 by the arrow buttons; the arrows never change mYear.
	 */
	private Integer mYear, mMonth;

	private TextView txtSearchDT;
	private ImageView imgPrev, imgNext;
	private AlertCustomDialog alertDialog;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The host must be a MenuActivity, or the cast below throws ClassCastException.
		Log.e(TAG,"onAttach()");

		((MenuActivity) context).setOnBackPressedListener(this);
	}
	@Override
	public void onBack() {
		Log.e(TAG,"onBack()");
	}
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_holiday, container, false);
		context = getActivity();

		mListView = rootView.findViewById(R.id.listView);
		mListView.setOnItemClickListener((parent, view, position, id) -> {
		});
		// Read from preferences only when unset; doSearch needs the phone number from it.
		if (ObjectUtils.isEmpty(userInfo)) {
			userInfo = new UserInfoItem();
			userInfo = ObjectUtils.getUserInfoItemPref(context);
		}

		// 조회 년월 선택
		txtSearchDT = rootView.findViewById(R.id.txtSearchDT);
		txtSearchDT.setOnClickListener(v -> {
			// The chosen year and month come back through dateSetListener, which sets both fields
			// and searches.
			YearMonthPickerDialog pd = new YearMonthPickerDialog();
			pd.setListener(dateSetListener);
			pd.show(requireActivity().getSupportFragmentManager(), "YearMonthPicker");
		});

		imgPrev = rootView.findViewById(R.id.tv_prev_icon);
		imgPrev.setOnClickListener(v -> {
			// Going back always re-enables Next; at month 1, Prev only disables itself and no
			// search runs, so the year never rolls over.
			imgNext.setEnabled(true);
			if (mMonth.equals(1)) {
				imgPrev.setEnabled(false);
			} else {
				mMonth--;
				txtSearchDT.setText(String.format(Locale.KOREA,"%04d-%02d",mYear, mMonth));
				doSearch();
			}
		});

		imgNext = rootView.findViewById(R.id.tv_next_icon);
		imgNext.setOnClickListener(v -> {
			// At month 12, Next disables itself without searching; e.g. from 11, one tap shows 12
			// and searches, and a second tap only disables the arrow.
			imgPrev.setEnabled(true);
			if (mMonth.equals(12)) {
				imgNext.setEnabled(false);
			} else {
				mMonth++;
				txtSearchDT.setText(String.format(Locale.KOREA,"%04d-%02d",mYear, mMonth));
				doSearch();
			}
		});

		// 조회 년월 초기값
		DateFormat dt = new SimpleDateFormat("yyyy-MM", Locale.KOREA);
		Date today = new Date(System.currentTimeMillis());                // 현재 시간
		txtSearchDT.setText(dt.format(today));
		// The value is formatted as yyyy-MM, so removing the dash leaves six digits: characters
		// 0-3 are the year and 4-5 the month, each parsed to an int.
		mYear = Integer.parseInt(dt.format(today).replace("-", "").substring(0,4));
		mMonth = Integer.parseInt(dt.format(today).replace("-", "").substring(4,6));
		// The first search runs here during view creation, not from a resume callback.
		doSearch();

		return rootView;
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// The month value is used exactly as the picker reports it, both for the label and for
			// the request.
			txtSearchDT.setText(String.format(Locale.KOREA,"%04d-%02d", year, month));
			mYear = year;
			mMonth = month;
			doSearch();
		}
	};

	public void doSearch() {

		// The adapter is built once with this fragment and reused; each search clears it first.
		if (ObjectUtils.isEmpty(mUserHolidayDetailAdapter)) mUserHolidayDetailAdapter = new UserHolidayDetailAdapter(this);                          // Adapter 생성
		mUserHolidayDetailAdapter.clearItem();

		// The month is zero-padded into the six-digit yyyyMM string, e.g. mMonth 3 becomes 03.
		new UseHolidayListTask().execute(userInfo.getUserHP(), String.format(Locale.KOREA,"%04d%02d", mYear, mMonth));

	}

	public class UseHolidayListTask extends HttpUtils.ThreadTask<String, Boolean> {
		String requestYearMonth;
		/** This task's own request, so a later search started meanwhile does not replace it. */
		apiUserHolidayList request;

		@Override
		protected void onPreExecute() {}
		@Override
		protected Boolean doInBackground(String... params) {
			// Kept so every detail entry records the month that was asked for, even if the fields
			// change before the reply.
			requestYearMonth = params[1];

			request = new apiUserHolidayList(context, params);
			return request.httpRequest(0);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (!isAdded()) return;   // the screen was left before the reply came
			// The field is set only after the fragment is confirmed still attached.
			mUserHolidayList = request;
			if (result) {
				// Cleared again so only this reply's days are shown.
				mUserHolidayDetailAdapter.clearItem();
				mUserHolidayList.parserJSON();

				if (mUserHolidayList.getResultCode().equals("OK")){
					List<Map<String, Object>> listItem = mUserHolidayList.getListItem();
					for(int i=0; i<(listItem.size()); i++){
						// First pass adds one detail entry per day, and each entry needs all
						// thirteen keys; a missing or null value throws NullPointerException.
						mUserHolidayDetailAdapter.addDetailItem(requestYearMonth,
								Objects.requireNonNull(listItem.get(i).get("swgId")).toString(),
								Objects.requireNonNull(listItem.get(i).get("companyId")).toString(),
								Objects.requireNonNull(listItem.get(i).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i).get("workType")).toString(),
								Objects.requireNonNull(listItem.get(i).get("workState")).toString(),
								Objects.requireNonNull(listItem.get(i).get("holidayCode")).toString(),
								Objects.requireNonNull(listItem.get(i).get("holidayName")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authID")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authHolidayCode")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authHolidayName")).toString(),
								Objects.requireNonNull(listItem.get(i).get("authHolidayDesc")).toString(),
								Objects.requireNonNull(listItem.get(i).get("weekNum")).toString(),
								Objects.requireNonNull(listItem.get(i).get("weekDay")).toString()
						);
					}

					// 한 주(7일) 단위로 행 추가
					for(int i=0; i<listItem.size(); i+=7) {
						// Each row reads seven consecutive entries, so the reply must hold whole
						// weeks: with 35 entries i takes 0, 7, 14, 21 and 28, giving five rows,
						// while a size that is not a multiple of 7 throws
						// IndexOutOfBoundsException on the last row. For each day the label is
						// holidayName when authHolidayCode is "-" and authHolidayName otherwise,
						// and the flag is true only when the code is not "-".
						mUserHolidayDetailAdapter.addItem(Objects.requireNonNull(listItem.get(i).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i+1).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i+2).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i+3).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i+4).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i+5).get("holidayDate")).toString(),
								Objects.requireNonNull(listItem.get(i+6).get("holidayDate")).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i).get("authHolidayCode")).toString().equals("-") ? listItem.get(i).get("holidayName") : listItem.get(i).get("authHolidayName"))).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i+1).get("authHolidayCode")).toString().equals("-") ? listItem.get(i+1).get("holidayName") : listItem.get(i+1).get("authHolidayName"))).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i+2).get("authHolidayCode")).toString().equals("-") ? listItem.get(i+2).get("holidayName") : listItem.get(i+2).get("authHolidayName"))).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i+3).get("authHolidayCode")).toString().equals("-") ? listItem.get(i+3).get("holidayName") : listItem.get(i+3).get("authHolidayName"))).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i+4).get("authHolidayCode")).toString().equals("-") ? listItem.get(i+4).get("holidayName") : listItem.get(i+4).get("authHolidayName"))).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i+5).get("authHolidayCode")).toString().equals("-") ? listItem.get(i+5).get("holidayName") : listItem.get(i+5).get("authHolidayName"))).toString(),
								Objects.requireNonNull((Objects.requireNonNull(listItem.get(i+6).get("authHolidayCode")).toString().equals("-") ? listItem.get(i+6).get("holidayName") : listItem.get(i+6).get("authHolidayName"))).toString(),
								!Objects.requireNonNull(listItem.get(i).get("authHolidayCode")).toString().equals("-"),
								!Objects.requireNonNull(listItem.get(i+1).get("authHolidayCode")).toString().equals("-"),
								!Objects.requireNonNull(listItem.get(i+2).get("authHolidayCode")).toString().equals("-"),
								!Objects.requireNonNull(listItem.get(i+3).get("authHolidayCode")).toString().equals("-"),
								!Objects.requireNonNull(listItem.get(i+4).get("authHolidayCode")).toString().equals("-"),
								!Objects.requireNonNull(listItem.get(i+5).get("authHolidayCode")).toString().equals("-"),
								!Objects.requireNonNull(listItem.get(i+6).get("authHolidayCode")).toString().equals("-")
						);
					}
				} else if (mUserHolidayList.getResultCode().equals("NOK")) {
					// NOK shows the server's reason; any other code leaves the list empty with no
					// message.
					alertDialog = new AlertCustomDialog(context, mUserHolidayList.getResultReason(), 0);
					alertDialog.show();
				}

			} else {
				// When the request fails, nothing is parsed and the generic not-found text is
				// shown.
				alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0);
				alertDialog.show();
			}
			// Runs on every outcome, so a failed search shows the cleared adapter.
			mListView.setAdapter(mUserHolidayDetailAdapter);
			mListView.setBackgroundResource(R.drawable.listview_shape);
		}
	}
}
