/*
 * Lists the notices of one type for the user's company and opens a detail screen for a tapped
 * notice. onCreateView restores the type, wires the list click, loads the user info and calls
 * doSearch, which starts NoticeListTask with the company ID and the type. The task's reply is
 * parsed, and every row is added, with the news icon only on notices whose publish window holds
 * today. The type is handed to NoticeDetailViewFragment, whose onBack uses it to build this list
 * again.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.NoticeAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetNoticeList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class NoticeFragment extends Fragment  implements MenuActivity.OnBackPressedListener{

    final String TAG = "melnozo.co.kr";   
	/**
	 * Static and shared by every instance; set in onCreateView and used by the task for the
	 * request and dialogs.
	 */
	private static Context context;

    private AlertCustomDialog alertDialog;    //알림 팝업
    
    private ListView mListView;
    private NoticeAdapter mNoticeAdapter = null;   //목록 어댑터
    private UserInfoItem userInfo = null;    // 사용자계정 정보
    private apiGetNoticeList mNoticeList = null;    //공지사항 목록
    
    /**
     * Set by the constructor, or restored from saved state when the framework re-creates the
     * fragment.
     */
    private String mNoticeType = "";
 
    public NoticeFragment(String noticeType) {
		super();		
		mNoticeType = noticeType; 
	}

	/** For the framework, which re-creates the fragment with its saved state. */
	public NoticeFragment() {
		super();
	}

	/** Kept for a re-creation, which goes through the constructor without arguments. */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("noticeType", mNoticeType);
	}

	
	@Override
    public void onBack() {
        // Only logs the call; this screen does nothing else on it.
        Log.e(TAG, "onBack()");
    }
	
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a MenuActivity, or a ClassCastException is thrown.
        Log.e(TAG, "onAttach()");
        ((MenuActivity)context).setOnBackPressedListener(this);
    }

	/* (1) 화면구성 및 목록 설정
	 */	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
        // Restored before doSearch runs further down, so a re-created fragment searches with its
        // old type.
        if (savedInstanceState != null) mNoticeType = savedInstanceState.getString("noticeType");

        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        
		context = getActivity();
				
	    mListView = view.findViewById(R.id.listView); 		   	
	    // The keys "title", "content" and "writedt" are the ones NoticeDetailViewFragment reads
	    // for its two text views.
	    mListView.setOnItemClickListener((parent, itemView, position, id) -> {
            Bundle noticeBundle = new Bundle();

            //넘어가는 값 세팅
            noticeBundle.putString("title", mNoticeAdapter.getItem(position).getTitle());
            noticeBundle.putString("content", mNoticeAdapter.getItem(position).getContents());
            noticeBundle.putString("writedt",mNoticeAdapter.getItem(position).getWriteDT());

            // The type goes along so the detail screen's onBack can rebuild this list.
            Fragment nextFrag = new NoticeDetailViewFragment(mNoticeType);
            nextFrag.setArguments(noticeBundle);

            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.content_fragment_layout, nextFrag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        });
	    
		// Loaded before doSearch, which reads the company ID from it.
		if(ObjectUtils.isEmpty(userInfo))  {	       			
			userInfo = new UserInfoItem();
			userInfo = ObjectUtils.getUserInfoItemPref(context);				
		}
	    doSearch();

        return view;
    }
	    
	/* 공지 목록 조회 */
	private void doSearch() {
		if(ObjectUtils.isEmpty(mNoticeAdapter)) mNoticeAdapter = new NoticeAdapter();		
		mNoticeAdapter.clearItem();
		
        // The company ID and notice type reach apiGetNoticeList as its params, in this order.
        new NoticeListTask().execute(userInfo.getCompanyID(), mNoticeType);
	}

	/*
	 * - NoticeListTask
	 */
	public class NoticeListTask extends HttpUtils.ThreadTask<String, Boolean>  {
		protected void onPreExecute() {
			// 실행전 
		}

		protected Boolean doInBackground(String... params) {
			mNoticeList = new apiGetNoticeList(context, params);	        
	        return mNoticeList.httpRequest(0);						           
		}
	
		protected void onPostExecute(Boolean result) {
			// Without this check getResources and getString below would fail once the fragment is
			// detached.
			if (!isAdded()) return;   // the screen was left before the reply came
			if(result) {
				mNoticeAdapter.clearItem();	//어댑터 초기화
				mNoticeList.parserJSON();
				if(mNoticeList.getResultCode().equals("OK")) {
					List<Map<String, Object>> listItem =  mNoticeList.getListItem();
					for(int i=0; i< listItem.size(); i++) {
						
						Date d = new Date();													
						// Today as a yyyyMMdd number; with fixed-width year, month and day digits
						// a later day gives a larger number, so dates compare as plain ints.
						int nowDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(d));
						// Both publish fields must be digit strings that fit an int, or parseInt
						// throws a NumberFormatException.
						int noticePublishStartDT = Integer.parseInt(Objects.requireNonNull(listItem.get(i).get("noticePublishStartDT")).toString());
						int noticePublishEndDT = Integer.parseInt(Objects.requireNonNull(listItem.get(i).get("noticePublishEndDT")).toString());							
						// Both ends are inclusive: a notice whose start and end equal today gets
						// the icon, while rows outside the window are still listed with a null
						// icon.
						if((nowDate >= noticePublishStartDT) && (nowDate <= noticePublishEndDT)) 
							mNoticeAdapter.addItem(ResourcesCompat.getDrawable(getResources(),  R.mipmap.ic_news_48, null), 
								Objects.requireNonNull(listItem.get(i).get("noticeTitle")).toString(), 
								Objects.requireNonNull(listItem.get(i).get("noticePublishStartDT")) + " ~ " + Objects.requireNonNull(listItem.get(i).get("noticePublishEndDT")),
								Objects.requireNonNull(listItem.get(i).get("noticeDesc")).toString());
						else
							mNoticeAdapter.addItem(null, 
									Objects.requireNonNull(listItem.get(i).get("noticeTitle")).toString(), 
									Objects.requireNonNull(listItem.get(i).get("noticePublishStartDT")) + " ~ " + Objects.requireNonNull(listItem.get(i).get("noticePublishEndDT")),
									Objects.requireNonNull(listItem.get(i).get("noticeDesc")).toString());
					}
				}
				else if(mNoticeList.getResultCode().equals("NOK")) {
					// "NOK" shows the server's reason; any other code leaves the list empty with
					// no message.
					alertDialog = new AlertCustomDialog(context, mNoticeList.getResultReason(), 0.0f);
					alertDialog.show();
				}
			}
			else {
				alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0f);
				alertDialog.show();
			}		
			// Reached in every branch past the isAdded check, so the list shows the adapter even
			// when nothing was added.
			mListView.setAdapter(mNoticeAdapter);  	 
			mListView.setBackgroundResource(R.drawable.listview_shape);				
       }	
	}	
}
