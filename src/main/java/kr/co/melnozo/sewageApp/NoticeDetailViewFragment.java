/*
 * Shows one notice's title and its date and content, taken from the arguments set by
 * NoticeFragment, in a scrollable text view. On back it swaps itself for a new NoticeFragment of
 * the same notice type. That type comes from the constructor or, after the framework re-creates
 * the fragment, from the saved state read in onCreateView.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NoticeDetailViewFragment  extends Fragment implements MenuActivity.OnBackPressedListener {

    final String TAG = "melnozo.co.kr";
	String mNoticeType = "";
	private static Context context;
	
	/**
	 * Keeps the notice type that onBack hands back to the list screen.
	 */
	public NoticeDetailViewFragment(String noticeType) {
		super();		
		mNoticeType = noticeType; 
	}

	/** For the framework, which re-creates the fragment with its saved state. */
	public NoticeDetailViewFragment() {
		super();
	}

	/** Kept for a re-creation, which goes through the constructor without arguments. */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Read back under the same key at the start of onCreateView.
	    outState.putString("noticeType", mNoticeType);
	}

	@Override
    public void onBack() {
        Log.e(TAG, "onBack()");
        MenuActivity activity = (MenuActivity)getActivity();
        // Cleared before the switch; the new NoticeFragment registers itself as listener again in
        // its own onAttach.
        if(activity != null) activity.setOnBackPressedListener(null);

		// The same notice type is passed on, so the rebuilt list loads the same kind of notices.
		Fragment nextFrag = new NoticeFragment(mNoticeType);
		FragmentManager fm = requireActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_fragment_layout, nextFrag)
			.commit();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity)context).setOnBackPressedListener(this);
    }

	/**
	 * (1) 화면구성 및 데이터 설정
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) mNoticeType = savedInstanceState.getString("noticeType");
        View view = inflater.inflate(R.layout.fragment_notice_detailview, container, false);

		context = getActivity();
		// Shows the soft keyboard and pans the window rather than resizing it.
		requireActivity().getWindow().setSoftInputMode(//android:windowSoftInputMode="adjustPan" 효과
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);	

	 	TextView txtContents = view.findViewById(R.id.txtContents); 
	 	txtContents.setMovementMethod(new ScrollingMovementMethod());
		
	 	TextView titleView = view.findViewById(R.id.txtTitle); 
    	if(getArguments()!=null)  titleView.setText(getArguments().getString("title"));            
		// The body is the write date, a blank line, then the content; the scrolling method set
		// above lets long text scroll inside the view.
		txtContents.setText(getArguments().getString("writedt") + "\n\n" + getArguments().getString("content"));

        return view;
    }
}
