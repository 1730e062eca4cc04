/*
 * Shows the signed-in user's question-and-answer list and opens MyQADetailViewFragment, either
 * filled from a tapped row or with an empty ID from the add button. onCreateView loads the user
 * info from preferences, wires the two floating buttons and the list click, then calls doSearch,
 * which starts MyQAListTask. The task builds apiGetQAList from its parameters, and onPostExecute
 * parses the reply, fills mQAAdapter and attaches it to the list. The request object is kept in
 * mQAList between those two steps, and the adapter is created once and emptied before each search.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.MyQAAdapter;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiGetQAList;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class MyQAFragment extends Fragment implements View.OnClickListener, MenuActivity.OnBackPressedListener{

    final String TAG = "melnozo.co.kr";    
	/**
	 * Static, so every instance of this class shares it; it holds whichever activity last built
	 * this view, and the task uses it for the request and the dialogs.
	 */
	private static Context context;

    private AlertCustomDialog alertDialog;    //알림 팝업
    
    private Animation fab_open, fab_close;
    private FloatingActionButton fabMenu, fabAdd;
    /**
     * Starts false, so the first tap on fabMenu plays the open animation.
     */
    private Boolean isFabOpen = false;
    private ListView mListView;
    private MyQAAdapter mQAAdapter = null;    //질문,답변(문의) 리스트 어댑터
    private UserInfoItem userInfo = null;    // 사용자계정 정보

    /**
     * Written in doInBackground and read in onPostExecute, which expects the object from that same
     * request.
     */
    private apiGetQAList mQAList = null;    // 질문, 답변 리스트 
    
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

	/**
	 * (1) 화면구성 및 리스트 데이터 설정
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myqa, container, false);

		context = getActivity();
		
		// Loaded only while empty, so a fragment instance that rebuilds its view keeps the user
		// info it already read.
		if(ObjectUtils.isEmpty(userInfo))  {	
			userInfo = new UserInfoItem();
			userInfo = ObjectUtils.getUserInfoItemPref(context);				
		}

		//플로팅버튼 설정
		fab_open = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fab_open);
		fab_close = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.fab_close);
		fabMenu = view.findViewById(R.id.fabMenu);
		fabAdd = view.findViewById(R.id.fabNew);
		fabMenu.setAlpha(0.5f); // 이미지 투명하게
		fabMenu.setOnClickListener(this);
		fabAdd.setOnClickListener(this);   

		mListView = view.findViewById(R.id.listView);
		// position indexes mQAAdapter, which onPostExecute attached to this list; the eight fields
		// of that row go to the detail screen under the keys below.
		mListView.setOnItemClickListener((parent, itemView, position, id) -> {
			Bundle qaBundle = new Bundle();						
			qaBundle.putString("qaID", mQAAdapter.getItem(position).getID());
			qaBundle.putString("qaType", mQAAdapter.getItem(position).getQAType());
			qaBundle.putString("qaTypeName", mQAAdapter.getItem(position).getQATypeName());
			qaBundle.putString("qaTitle", mQAAdapter.getItem(position).getQATitle());
			qaBundle.putString("qaQuestion", mQAAdapter.getItem(position).getQuestion());
			qaBundle.putString("qaDT", mQAAdapter.getItem(position).getQADT());
			qaBundle.putString("qaAnswer", mQAAdapter.getItem(position).getAnswer());
			qaBundle.putString("qaAnswerDT", mQAAdapter.getItem(position).getAnswerDT());

			Fragment nextFrag = new MyQADetailViewFragment();
			nextFrag.setArguments(qaBundle);

			FragmentManager fragmentManager= requireActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			// No addToBackStack call is made, so this list is replaced rather than kept on the
			// fragment back stack.
			transaction.replace(R.id.content_fragment_layout, nextFrag);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		});

		// Runs on every view creation, so coming back to this screen fetches the list again.
		doSearch();
	
		return view;
    }

	/**
	 * (2) 추가/변경 상세정보 View
	 */
	private void newDetailView()
	{
		Bundle newBundle = new Bundle();
		// Only qaID is set, and to an empty string, while a list tap sends the row's ID and seven
		// other fields.
		newBundle.putString("qaID", "");

		Fragment nextFrag = new MyQADetailViewFragment();
		nextFrag.setArguments(newBundle);

		FragmentManager fragmentManager= requireActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.replace(R.id.content_fragment_layout, nextFrag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
	}

	/**
	 * (3) 추가, 메뉴버튼 클릭
	 */
	@Override
    public void onClick(View v) {
        // Clicks from any other view id fall through with no action.
        switch (v.getId()) {
            case R.id.fabMenu: // FAB를 Toggle한다.            	
            	anim();
                break;
            case R.id.fabNew: // 추가 상세항목 화면으로 이동
            	// The FAB state is toggled before leaving, so isFabOpen flips here just as it does
            	// for fabMenu.
            	anim();
				newDetailView();
                break;
        }
    }

	/**
	 * (4) 버튼 애니메이션 설정
	 */
	public void anim() {
        // Only fabAdd animates; its clickable flag follows isFabOpen, so it stops taking taps once
        // closed.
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
	 * (5) 문의 목록 조회
	 */
	private void doSearch() {
		//리스트 초기화
		if(ObjectUtils.isEmpty(mQAAdapter)) mQAAdapter = new MyQAAdapter();		
		// Emptied right away, so old rows are dropped even before the reply comes back.
		mQAAdapter.clearItem();	
		
		//조회
		// The values reach apiGetQAList positionally as its params, so their order must match what
		// that class reads.
		new MyQAListTask().execute(userInfo.getCompanyID(),  userInfo.getUserHP(), "00000",  "00000",  "00000");
	}
				
	/**
	 * - MyQAListTask  조회
	 */
	public class MyQAListTask extends HttpUtils.ThreadTask<String, Boolean>  {
		/**
		 * Nothing is prepared before the request.
		 */
		protected void onPreExecute() {
			// 실행전 
		}

		/**
		 * The five search values become the request's parameters; httpRequest(0)'s boolean is what
		 * onPostExecute receives as result.
		 */
		protected Boolean doInBackground(String... params) {		
			mQAList = new apiGetQAList(context, params);
			return mQAList.httpRequest(0);				    		
		}
	
		/**
		 * 실행후는 여기서 수행
		 */
		protected void onPostExecute(Boolean result) {		
			if (!isAdded()) return;   // the screen was left before the reply came
			if(result) {		
				// Emptied again just before filling, so the list holds only the rows of this
				// reply.
				mQAAdapter.clearItem();	//어댑터 초기
			
				mQAList.parserJSON();
				// "OK" fills the list and "NOK" shows the server's reason; any other code leaves
				// the list empty with no message.
				if(mQAList.getResultCode().equals("OK")) {
					List<Map<String, Object>> listItem =  mQAList.getListItem();
					for(int i=0; i< listItem.size(); i++) {
						// Each row map must hold all eight keys; requireNonNull throws a
						// NullPointerException on a missing one, which ends the fill.
						mQAAdapter.addItem(Objects.requireNonNull(listItem.get(i).get("qaId")).toString(),
								Objects.requireNonNull(listItem.get(i).get("qaType")).toString(),
								Objects.requireNonNull(listItem.get(i).get("qaTypeName")).toString(),
								Objects.requireNonNull(listItem.get(i).get("qaTitle")).toString(),
								Objects.requireNonNull(listItem.get(i).get("qaDesc")).toString(),
								Objects.requireNonNull(listItem.get(i).get("qaDT")).toString(),
								Objects.requireNonNull(listItem.get(i).get("answerDesc")).toString(),
								Objects.requireNonNull(listItem.get(i).get("answerDT")).toString());
					}
				}
				else if(mQAList.getResultCode().equals("NOK")) {
					alertDialog = new AlertCustomDialog(context, mQAList.getResultReason(), 0.0f);
					alertDialog.show();
				}
			}
			else {
				// A false result from httpRequest shows the generic not-found text instead of a
				// server reason.
				alertDialog = new AlertCustomDialog(context, getString(R.string.alert_not_found_str), 0.0f);
				alertDialog.show();
			}
			
			// Reached in every branch past the isAdded check, so the list shows the adapter even
			// when it is empty after a failure.
			mListView.setAdapter(mQAAdapter);  	 
			mListView.setBackgroundResource(R.drawable.listview_shape);	
       }	
	}
}
