/*
 * Edits one question entry. It can create a new entry, update or delete an existing one, or show
 * an answered entry read-only with its answer. doSetting builds mItem from the "qaID" argument: an
 * empty ID means a new entry; otherwise the other arguments fill the form, and the answer date
 * decides whether saving and deleting are offered. Save validates both fields, copies them into
 * mItem and starts OnInsertTask or OnUpdateTask depending on the ID; delete starts OnDeleteTask.
 * Each task shows the server's reason on "OK" or "NOK", and on "OK" it also calls onBack, which
 * returns to MyQAFragment.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kr.co.melnozo.sewageApp.adapter.oa.MyQAItem;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiDeleteQA;
import kr.co.melnozo.sewageApp.api.oa.apiInsertQA;
import kr.co.melnozo.sewageApp.api.oa.apiUpdateQA;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class MyQADetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener {
    final String TAG = "melnozo.co.kr";

    private AlertCustomDialog alertDialog = null;

    /**
     * Created in doSetting and written by the switch listener and the save handler, so doSetting
     * must run before either can fire.
     */
    private MyQAItem mItem;

    /**
     * Static, so every instance shares it; each onCreateView resets it to the current activity.
     */
    private static Context context;
    private UserInfoItem userInfo = null;

    private TextView qaAnswerTitle;
    private TextView qaAnswer;
    private EditText qaTitle;
    private EditText qaQuestion;
    private Switch switchQA;

    private Button btnSave;
    private Button btnDelete;


    private apiInsertQA mInsertQA = null;
    private apiUpdateQA mUpdateQA = null;
    private apiDeleteQA mDeleteQA = null;

    public MyQADetailViewFragment() {
        // Required empty public constructor
    }


    public void onBack() {
        Log.e(TAG,"onBack()");

        // Checked for null here; requireActivity below throws instead if the fragment is detached.
        MenuActivity activity = (MenuActivity)getActivity();
        if( activity != null)
            activity.setOnBackPressedListener(null);

        MyQAFragment childFragment = new MyQAFragment();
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
        View view = inflater.inflate(R.layout.fragment_myqa_detailview, container, false);

        this.context = getActivity();

        // ADJUST_PAN moves the window so the focused edit field stays above the keyboard, and
        // STATE_VISIBLE asks for the keyboard to be shown.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if (ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        switchQA = view.findViewById(R.id.switchQA);

        // Keeps the switch and mItem paired: checked sets "13002" and unchecked sets "13001", each
        // with its own label from resources.
        switchQA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == true) {
                mItem.setQAType("13002");	//민원
                switchQA.setText(getString(R.string.myqadetailviewfragment_str1));
            } else {
                mItem.setQAType("13001");	//문의
                switchQA.setText(getString(R.string.myqadetailviewfragment_str2));
            }
        });


        qaTitle = view.findViewById(R.id.editMinwonType);
        qaQuestion = view.findViewById(R.id.editQADesc);

        qaAnswerTitle = view.findViewById(R.id.txtAnswer);
        qaAnswer = view.findViewById(R.id.txtAnswerDesc);

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> {
            if( validationCheck() ) {
                mItem.setQATitle(qaTitle.getText().toString());
                mItem.setQuestion(qaQuestion.getText().toString());

                // An empty ID inserts and sends the company ID first; otherwise an update sends
                // the item ID first. Both then send phone, type, title and question in that order.
                if( mItem.getID().equals("") )
                    new OnInsertTask().execute(
                            userInfo.getCompanyID(),
                            userInfo.getUserHP(),
                            mItem.getQAType(),
                            mItem.getQATitle(),
                            mItem.getQuestion()
                    );
                else
                    new OnUpdateTask().execute(
                            mItem.getID(),
                            userInfo.getUserHP(),
                            mItem.getQAType(),
                            mItem.getQATitle(),
                            mItem.getQuestion()
                    );
            }
        });

        btnDelete = view.findViewById(R.id.btnDelete);
        // Sends only the item ID; doSetting shows this button only for an existing entry that has
        // no answer date.
        btnDelete.setOnClickListener(v -> new OnDeleteTask().execute(mItem.getID()));


        doSetting();

        return view;
    }

    private boolean validationCheck() {
        // Both checks always run, so with both fields blank two dialogs are created and shown, and
        // the second replaces alertDialog.
        boolean result = true;

        if ( qaTitle.getText().toString().equals("") ) {
            result = false;

            alertDialog = new AlertCustomDialog(context, getString(R.string.myqadetailviewfragment_str3), 0);
            alertDialog.show();
        }
        if ( qaQuestion.getText().toString().equals("") ) {
            result = false;

            alertDialog = new AlertCustomDialog(context, getString(R.string.myqadetailviewfragment_str4), 0);
            alertDialog.show();
        }

        return result;
    }

    private void doSetting() {
        // A fresh item on each call, so mItem reflects only the arguments, not earlier edits.
        mItem = new MyQAItem();

        if ( getArguments() != null ) {
            mItem.setID(getArguments().getString("qaID"));
        }

        if ( mItem.getID().equals("") ) {
            //신규
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(R.string.add);
            btnDelete.setVisibility(View.GONE);

            qaAnswerTitle.setVisibility(View.GONE);
            qaAnswer.setVisibility(View.GONE);

            // New entries start as "13001", the value paired with the unchecked switch.
            mItem.setQAType("13001");
        } else {
            //수정 or 보기

            mItem.setQAType(getArguments().getString("qaType"));
            mItem.setQATypeName(getArguments().getString("qaTypeName"));
            mItem.setQATitle(getArguments().getString("qaTitle"));
            mItem.setAnswer(getArguments().getString("qaAnswer"));
            mItem.setQuestion(getArguments().getString("qaQuestion"));
            mItem.setQADT(getArguments().getString("qaDT"));
            mItem.setAnswerDT(getArguments().getString("qaAnswerDT"));

            // Any type other than "13001" is shown checked. If setChecked changes the state, it
            // fires the listener set above, which sets the type again and replaces this label with
            // the resource string.
            if ( mItem.getQAType().equals("13001")) {
                //문의
                switchQA.setText(mItem.getQATypeName());
                switchQA.setChecked(false);
            } else {
                //민원
                switchQA.setText(mItem.getQATypeName());
                switchQA.setChecked(true);
            }

            qaAnswerTitle.setVisibility(View.GONE);
            qaAnswer.setVisibility(View.GONE);

            // An answer date of "-" or empty counts as unanswered, so the entry stays editable
            // with update and delete buttons.
            if ( mItem.getAnswerDT().equals("-") || ObjectUtils.isEmpty(mItem.getAnswerDT())) {
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText(R.string.update);
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                // Answered entries become read-only: save and delete are hidden and the answer
                // block is shown.
                btnSave.setVisibility(View.GONE);
                btnSave.setText(R.string.update);
                btnDelete.setVisibility(View.GONE);

                qaAnswerTitle.setVisibility(View.VISIBLE);
                qaAnswer.setVisibility(View.VISIBLE);
            }

            qaTitle.setText(mItem.getQATitle());
            qaQuestion.setText(mItem.getQuestion());

            // A "-" or empty answer shows a placeholder string; two newlines are appended in both
            // cases.
            if ( mItem.getAnswer().equals("-") || mItem.getAnswer().equals("")) {
                qaAnswer.setText(getString(R.string.myqadetailviewfragment_str5) + "\n\n");
            } else
                qaAnswer.setText(mItem.getAnswer() + "\n\n");
        }
    }


    public class OnDeleteTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            mDeleteQA = new apiDeleteQA(context, param);
            return mDeleteQA.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result from httpRequest shows nothing and the screen stays as it is.
            if ( result ) {
                mDeleteQA.parserJSON();

                if ( mDeleteQA.getResultCode().equals("OK") ) {
                    alertDialog = new AlertCustomDialog(context,mDeleteQA.getResultReason(),0);
                    alertDialog.show();

                    // The dialog is built on the activity context, while onBack immediately
                    // replaces this fragment with the list.
                    onBack();
                } else if ( mDeleteQA.getResultCode().equals("NOK") ) {
                    alertDialog = new AlertCustomDialog(context,mDeleteQA.getResultReason(),0);
                    alertDialog.show();
                }
            }
        }
    }

    public class OnInsertTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Parameters arrive as company ID, phone, type, title, question, in the order the save
            // handler passes them.
            mInsertQA = new apiInsertQA(context, param);
            return mInsertQA.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if ( result ) {
                mInsertQA.parserJSON();

                if ( mInsertQA.getResultCode().equals("OK") ) {
                    alertDialog = new AlertCustomDialog(context,mInsertQA.getResultReason(),0);
                    alertDialog.show();

                    // Returning to the list creates a new MyQAFragment, so the inserted entry can
                    // appear there.
                    onBack();
                } else if ( mInsertQA.getResultCode().equals("NOK") ) {
                    alertDialog = new AlertCustomDialog(context,mInsertQA.getResultReason(),0);
                    alertDialog.show();
                }
            }
        }
    }


    public class OnUpdateTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Parameters arrive as item ID, phone, type, title, question; only the first differs
            // from the insert call.
            mUpdateQA = new apiUpdateQA(context, param);
            return mUpdateQA.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if ( result ) {
                mUpdateQA.parserJSON();

                if ( mUpdateQA.getResultCode().equals("OK") ) {
                    alertDialog = new AlertCustomDialog(context,mUpdateQA.getResultReason(),0);
                    alertDialog.show();

                    // Leaves the edit screen only after the server confirms; on "NOK" the typed
                    // text stays in place for another try.
                    onBack();
                } else if ( mUpdateQA.getResultCode().equals("NOK") ) {
                    alertDialog = new AlertCustomDialog(context,mUpdateQA.getResultReason(),0);
                    alertDialog.show();
                }
            }
        }
    }
}
