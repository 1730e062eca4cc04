/*
 * Shows one message's date and contents from the fragment arguments and, as soon as the view is
 * built, sends a confirm request for that message's ID through apiConfirmMessage. It shows a
 * dialog with the server's reason only when the reply parses to "NOK". While attached it is
 * MenuActivity's back listener; onBack clears that registration and puts a fresh MyMessageFragment
 * into content_fragment_layout. The argument keys "msgID", "contents" and "msgdt" are the ones
 * MyMessageFragment writes into its bundle.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import kr.co.melnozo.sewageApp.api.oa.apiConfirmMessage;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

public class MyMessageDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener{
    final String TAG = "melnozo.co.kr";

    private AlertCustomDialog alertDialog = null;

    /**
     * Static, so every instance shares it; onCreateView overwrites it, and the confirm task reads
     * it to build the request and the dialog.
     */
    private static Context context;

    private apiConfirmMessage mConfirmMessage = null;

    public MyMessageDetailViewFragment() {
        // Required empty public constructor
    }

    public void onBack() {
        Log.e(TAG,"onBack()");
        // requireNonNull throws at once if the fragment is no longer attached to an activity.
        MenuActivity activity = Objects.requireNonNull((MenuActivity)getActivity());
        // Cleared before the swap so back presses stop reaching this fragment; the list fragment
        // registers itself again in its own onAttach.
        activity.setOnBackPressedListener(null);

        MyMessageFragment childFragment = new MyMessageFragment();
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_fragment_layout, childFragment).commit();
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
        View view = inflater.inflate(R.layout.fragment_mymessage_detailview, container, false);

        this.context = getActivity();

        TextView txtMsgDetailView = view.findViewById(R.id.txtMsgContents);
        // Without a movement method, a message longer than the view could not be scrolled inside
        // the TextView.
        txtMsgDetailView.setMovementMethod(new ScrollingMovementMethod());

        TextView txtMsgDT = view.findViewById(R.id.txtMsgDT);

        if ( getArguments() != null ) {
            // Both strings are parsed as HTML, so markup in a stored message is rendered instead
            // of being shown as text.
            txtMsgDT.setText(Html.fromHtml(getArguments().getString("msgdt")));
            txtMsgDetailView.setText(Html.fromHtml(getArguments().getString("contents")));
        }

        // Runs on every view creation, so the confirmation is sent again each time this screen is
        // rebuilt.
        new OnMessageConfirmTask().execute(getArguments().getString("msgID"));

        return view;
    }

    public class OnMessageConfirmTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            mConfirmMessage = new apiConfirmMessage(context, param);
            return mConfirmMessage.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result from httpRequest shows nothing, and an "OK" reply is silent; only a
            // parsed "NOK" reply opens a dialog.
            if( result ) {
                mConfirmMessage.parserJSON();
                if( mConfirmMessage.getResultCode().equals("NOK") ) {
                    alertDialog = new AlertCustomDialog(context, mConfirmMessage.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }



}
