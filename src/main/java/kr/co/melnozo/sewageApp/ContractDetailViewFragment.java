/*
 * Shows one contract contact as editable fields and adds, updates or deletes it on the server.
 * doSetting copies the Bundle set by the list screen into mItem. An empty contractID means add
 * mode; otherwise the fields are filled for editing. Save copies the fields back into mItem,
 * checks the required ones, then starts an insert or update task, while delete starts a delete
 * task with the ID. Each task sends its request in doInBackground; on an OK reply it shows the
 * server's reason and returns to ContractFragment through onBack, if the fragment is still
 * attached.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import kr.co.melnozo.sewageApp.adapter.oa.ContractItem;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.oa.apiDeleteContract;
import kr.co.melnozo.sewageApp.api.oa.apiInsertContract;
import kr.co.melnozo.sewageApp.api.oa.apiUpdateContract;
import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class ContractDetailViewFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    /**
     * Static, so every instance shares it; onCreateView sets it to the host activity, and the
     * tasks and dialogs below use it.
     */
    private static Context context;
    private EditText region;
    private EditText name;
    private EditText position;
    private EditText tel;
    private EditText desc;
    private Button btnSave;
    private Button btnDelete;
    /**
     * Null until the first onCreateView loads it from preferences; supplies the office code sent
     * by insert and update and the company ID sent by insert.
     */
    private UserInfoItem userInfo = null;
    private apiInsertContract mInsertContract;
    private apiUpdateContract mUpdateContract;
    private apiDeleteContract mDeleteContract;
    private AlertCustomDialog alertDialog;
    /**
     * Built fresh in doSetting from the arguments; its ID decides insert versus update in the save
     * handler and is the only value the delete task sends.
     */
    private ContractItem mItem;

    final String TAG = "sewage.example";

    /**
     * Returns to the contract list. It unregisters this fragment as back listener first; the new
     * ContractFragment registers itself in its own onAttach. It needs an attached activity,
     * because with none requireNonNull throws, which is why the tasks check isAdded before calling
     * it.
     */
    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");
        MenuActivity activity = (MenuActivity)getActivity();
        if (activity != null) {
            activity.setOnBackPressedListener(null);
        }
        Fragment mFragment = new ContractFragment();
        Objects.requireNonNull(activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment_layout, mFragment)
                .commit();
    }

    /**
     * The cast means the host must be a MenuActivity, or a ClassCastException is thrown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        //뒤로가기 버튼 이벤트를 액티비티에서 프래그먼트로 전달하기 위한 소스
        MenuActivity activity = (MenuActivity)context;
        activity.setOnBackPressedListener(this);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_detailview, container, false);

        context = getActivity();

        //환경설정값 가져오기
        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }

        // ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard
        // instead of resizing the layout.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Hints str1 to str4 are the same strings validationCheck shows when the matching field is
        // empty; str5 is only a hint, since desc is optional.
        region   = view.findViewById(R.id.editRegion);
        region.setHint(this.getString(R.string.contractdetailviewfragment_str1));

        name     = view.findViewById(R.id.editContractName);
        name.setHint(this.getString(R.string.contractdetailviewfragment_str2));

        position = view.findViewById(R.id.editContractPosition);
        position.setHint(this.getString(R.string.contractdetailviewfragment_str3));

        tel      = view.findViewById(R.id.editContractTel);
        tel.setHint(this.getString(R.string.contractdetailviewfragment_str4));

        desc     = view.findViewById(R.id.editContractDesc);
        desc.setHint(this.getString(R.string.contractdetailviewfragment_str5));

        btnSave  = view.findViewById(R.id.btnSave);
        // Reads the fields on every tap, so edits made after opening are what gets validated and
        // sent; mItem already exists because doSetting runs before the view is returned.
        btnSave.setOnClickListener(v -> {
            mItem.setRegion(region.getText().toString());                   //지역
            mItem.setContractName(name.getText().toString());               //담당자이름
            mItem.setContractPosition(position.getText().toString());       //직위
            mItem.setContractTel(tel.getText().toString());                 //전화번호
            mItem.setContractDesc(desc.getText().toString());               //비고

            //유효성검사
            if (validationCheck()) {
                // An empty ID comes from the list screen's newDetailView. Insert sends office
                // code, region, name, position, tel, desc and company ID; update puts the ID first
                // and sends no company ID. The api classes receive the params in exactly this
                // order.
                if(mItem.getID().equals("")) {
                    new OnInsertTask().execute(userInfo.getOfficeCode(),
                            mItem.getRegion(),
                            mItem.getContractName(),
                            mItem.getContractPosition(),
                            mItem.getContractTel(),
                            mItem.getContractDesc(),
                            userInfo.getCompanyID());
                } else {
                    new OnUpdateTask().execute(mItem.getID(),
                            userInfo.getOfficeCode(),
                            mItem.getRegion(),
                            mItem.getContractName(),
                            mItem.getContractPosition(),
                            mItem.getContractTel(),
                            mItem.getContractDesc());
                }
            }
        });

        btnDelete = view.findViewById(R.id.btnDelete);
        // doSetting disables this button in add mode, so a delete is only started for a contract
        // that has an ID.
        btnDelete.setOnClickListener(v -> new OnDeleteTask().execute(mItem.getID()));

        // Must run after all views are bound, because it sets button text, enabled state and field
        // text.
        doSetting();
        return view;
    }

    /**
     * Checks region, name, position and tel, but not desc. Every check runs even after a failure,
     * so with region and tel empty two dialogs are shown and false is returned; alertDialog keeps
     * only the last one.
     */
    private boolean validationCheck() {
        boolean result = true;
        if (mItem.getRegion().equals("")) {
            alertDialog = new AlertCustomDialog(context, this.getString(R.string.contractdetailviewfragment_str1), 0);
            alertDialog.show();
            result = false;
        }
        if (mItem.getContractName().equals("")) {
            alertDialog = new AlertCustomDialog(context, this.getString(R.string.contractdetailviewfragment_str2), 0);
            alertDialog.show();
            result = false;
        }
        if (mItem.getContractPosition().equals("")) {
            alertDialog = new AlertCustomDialog(context, this.getString(R.string.contractdetailviewfragment_str3), 0);
            alertDialog.show();
            result = false;
        }
        if (mItem.getContractTel().equals("")) {
            alertDialog = new AlertCustomDialog(context, this.getString(R.string.contractdetailviewfragment_str4), 0);
            alertDialog.show();
            result = false;
        }
        return result;
    }

    private void doSetting() {
        mItem = new ContractItem();
        // requireArguments throws if no Bundle was set; the list screen sets one, with contractID,
        // in both places that open this screen.
        mItem.setID(this.requireArguments().getString("contractID"));
        if (mItem.getID().equals("")) {
            //신규일 경우 값 세팅 불필요함
            //추가버튼 및 기능 셋팅
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(R.string.add);

            //삭제버튼 비활성화
            btnDelete.setEnabled(false);
        } else {
            if (getArguments() != null) {
                // Keys match those the list screen's item click puts into the Bundle, so the
                // contact is shown without another request.
                mItem.setRegion(getArguments().getString("region"));                    //지역
                mItem.setContractName(getArguments().getString("name"));                //담당자이름
                mItem.setContractPosition(getArguments().getString("position"));        //직위
                mItem.setContractTel(getArguments().getString("tel"));                  //전화번호
                mItem.setContractDesc(getArguments().getString("desc"));                //비고
            }

            //저장버튼 기능 셋팅
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(R.string.update);

            //삭제버튼 활성화
            btnDelete.setEnabled(true);

            //계약처 정보 셋팅
            region.setText(mItem.getRegion());
            name.setText(mItem.getContractName());
            position.setText(mItem.getContractPosition());
            tel.setText(mItem.getContractTel());
            desc.setText(mItem.getContractDesc());
        }
    }

    //계약처 추가 기능
    public class OnInsertTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Builds the request from the insert params and returns httpRequest's success flag as the
         * task result.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            //json 방식
            mInsertContract = new apiInsertContract(context, params);
            return mInsertContract.httpRequest(0);
        }

        /**
         * A false result shows nothing. OK shows the reason and leaves; the new list screen's
         * onCreateView then reloads the list from the server. NOK shows the reason and stays here,
         * and any other code shows nothing.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mInsertContract.parserJSON();
                if (mInsertContract.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mInsertContract.getResultReason(), 0);
                    alertDialog.show();
                    if (isAdded()) onBack();   // not when the screen was already left
                } else if (mInsertContract.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mInsertContract.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    //계약처 수정 기능
    public class OnUpdateTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * params start with the contract ID, in the order the save handler passes them.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            //json 방식
            mUpdateContract = new apiUpdateContract(context, params);
            return mUpdateContract.httpRequest(0);
        }

        /**
         * Same reply handling as the insert task: OK shows the reason and returns to the list, NOK
         * only shows the reason.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mUpdateContract.parserJSON();
                if (mUpdateContract.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdateContract.getResultReason(), 0);
                    alertDialog.show();
                    if (isAdded()) onBack();   // not when the screen was already left
                } else if (mUpdateContract.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mUpdateContract.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }

    //계약처 삭제 기능
    public class OnDeleteTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * params holds only the contract ID from the delete button.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            //json 방식
            mDeleteContract = new apiDeleteContract(context, params);
            return mDeleteContract.httpRequest(0);
        }

        /**
         * On OK the screen of the deleted contact is left, and the list shown afterwards is
         * reloaded from the server.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                mDeleteContract.parserJSON();
                if (mDeleteContract.getResultCode().equals("OK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteContract.getResultReason(), 0);
                    alertDialog.show();
                    if (isAdded()) onBack();   // not when the screen was already left
                } else if (mDeleteContract.getResultCode().equals("NOK")) {
                    alertDialog = new AlertCustomDialog(context, mDeleteContract.getResultReason(), 0);
                    alertDialog.show();
                }
            }
        }
    }
}
