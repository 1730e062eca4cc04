/*
 * Shows a full-width, non-cancelable dialog with a web page and a consent checkbox, and sends the
 * user's choice to the server only when it differs from the stored value. The constructor loads
 * stored user info; onCreate sets the checkbox from its private flag, and the checkbox listener
 * keeps privateGubun in step. The close button either dismisses at once or starts
 * OnCheckPrivateTask. That task runs apiCheckPrivate's request in doInBackground and handles the
 * reply in onPostExecute: an "OK" reply saves the new flag to stored user info, a "NOK" reply
 * shows an AlertCustomDialog with the server's reason.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.api.user.apiCheckPrivate;
import kr.co.melnozo.sewageApp.utils.HttpUtils;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class ContractDialog extends Dialog {
    /**
     * Static, so every OnCheckPrivateTask uses the context of the most recently constructed
     * ContractDialog.
     */
    private static Context context;

    private UserInfoItem userInfo = null;
    /**
     * Holds "1" when consent is checked and "2" when not; the initial "N" is replaced in onCreate
     * before use.
     */
    private String privateGubun = "N";
    private apiCheckPrivate mCheckPrivate;

    private WebView webView;
    private ImageButton imgClose;
    private CheckBox chkContract;

    private AlertCustomDialog alertDialog;

    private final float dimAlpha;

    public ContractDialog(final Context context, final float dimAlpha) {
        super(context);
        this.dimAlpha = dimAlpha;
        ContractDialog.context = context;

        // userInfo is filled from stored preferences through ObjectUtils; the new UserInfoItem is
        // replaced at once by that call's result.
        if(ObjectUtils.isEmpty(userInfo)) {
            userInfo = new UserInfoItem();
            userInfo = ObjectUtils.getUserInfoItemPref(context);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.popup_contract);

        // Clearing, setting dimAmount and re-adding the dim flag applies the caller's dim level,
        // as in AlertCustomDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = dimAlpha;

        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Status & Navigation Bar Color
        transparentStatusAndNavigation();

        webView = findViewById(R.id.webView);

        // Tells the page the network is available.
        webView.setNetworkAvailable(true);

        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true); //JavaScript 사용 여부
        webSettings.setSupportMultipleWindows(false); //새창 띄우기 여부
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //페이지의 인코딩 설정
        webSettings.setDisplayZoomControls(true); //줌 컨트롤 보여주기 여부
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); //javascript 의 window.open() 자동 허용 여부
        webSettings.setLoadWithOverviewMode(true); //html의 컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 조정
        webSettings.setSupportZoom(false); //화면 줌 여부
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setBuiltInZoomControls(false); //화면 확대 축소 가능하게  false일 시, 확대축소 막음

        webSettings.setAllowFileAccess(true); //파일 엑세스 허용여부
        // No-cache mode plus clearCache(true) makes the page load fresh each time the dialog is
        // created.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //캐시 사용여부
        webView.clearCache(true); //캐시 삭제

        // Load Site
        webView.loadUrl("https://m.naver.com");

        // checkbox
        privateGubun = (userInfo.getPrivateGubun().equals("1"))?"1":"2";
        // privateGubun has just been normalised: a stored "1" stays "1", and any other stored
        // value, such as "N", becomes "2". In that case pressing close sends a request even if the
        // checkbox was never touched.
        chkContract = findViewById(R.id.chkContract);
        chkContract.setChecked((privateGubun.equals("1"))?true:false);
        chkContract.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == true) {
                privateGubun = "1";
            } else {
                privateGubun = "2";
            }
        });

        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> {
            // An unchanged choice just dismisses without a network call; a changed one sends the
            // phone number and new flag, and the dialog stays open until the task replies.
            if(!userInfo.getPrivateGubun().equals(privateGubun)) {
                new OnCheckPrivateTask().execute(userInfo.getUserHP(), privateGubun);
            } else {
                dismiss();
            }
        });
    }

    /*
     * 상태바, 네비게이션바를 투명하게 보이게 한다
     */
    private void transparentStatusAndNavigation() {
        // make fully Android Transparent Status bar
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // These layout flags let the dialog's content extend under the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(flags);

        // make navigation bar transparent
        setWindowFlag((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Sets or clears bits in the window flags. Example: flags 0b0110 with bits 0b0010 and on false
     * gives 0b0110 & ~0b0010 = 0b0100.
     */
    private void setWindowFlag(final int bits, final boolean on) {
        final Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

    @SuppressLint("StaticFieldLeak")
    public class OnCheckPrivateTask extends HttpUtils.ThreadTask<String, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            // params are the phone number and new flag; the instance is kept in mCheckPrivate so
            // onPostExecute can parse the reply.
            mCheckPrivate = new apiCheckPrivate(context, params);

            // 0 selects a plain HttpURLConnection for the request.
            return mCheckPrivate.httpRequest(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result leaves the dialog open with nothing saved, so pressing close again
            // retries.
            if(result) {
                mCheckPrivate.parserJSON();

                // A result code other than "OK" or "NOK" neither saves nor alerts, but the dialog
                // is still dismissed below.
                if(mCheckPrivate.getResultCode().equals("OK")) {
                    userInfo = ObjectUtils.getUserInfoItemPref(context); // keeps what was stored while the dialog was open
                    userInfo.setPrivateGubun(privateGubun);
                    ObjectUtils.setUserInfoItemPref(context, userInfo);
                } else if(mCheckPrivate.getResultCode().equals("NOK")) {
                    // A dim level of 0 shows the alert without darkening the screen behind it.
                    alertDialog = new AlertCustomDialog(context, mCheckPrivate.getResultReason(), 0);
                    alertDialog.show();
                }

                // Any successful request closes the dialog, whatever the result code.
                dismiss();
            }
        }
    }
}
