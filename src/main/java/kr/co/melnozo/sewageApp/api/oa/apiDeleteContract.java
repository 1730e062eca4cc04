/*
 * Asks the API server to delete one contract by id and reads back a result code and reason.
 * httpRequest POSTs contractId to the server base URL plus the delete-contract path, logs the body
 * and keeps it in mJsonResult. parserJSON then pulls resultCode and resultReason from the top
 * level of that JSON. Running parserJSON before a successful httpRequest parses an empty string,
 * which fails and returns false.
 */
package kr.co.melnozo.sewageApp.api.oa;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiDeleteContract {
	private final Context mContext;
	private final String contractId;
	
	private String resultCode;
	private String resultReason;

	private String mJsonResult;

	/**
	 * params[0] is the contract id; "NOK" and the default failure message remain what the getters
	 * return until parserJSON succeeds.
	 */
	public apiDeleteContract(Context context, String... params){
		mContext = context;
		contractId = params[0];

		resultCode = "NOK";
		resultReason = "요청한 서비스를 처리할 수 없습니다.";

		mJsonResult = "";
	}

    // return :   Boolean
	public Boolean httpRequest(int useHttps){
		// Returns false when an IOException occurs (shown as a Toast), when the status is not 200
		// and the body is left unread, or when the body is empty or a bare []; true does not mean
		// the delete succeeded.
		try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiDeleteContract));

			//  Http 요청 준비 작업
			HttpURLConnection conn;
			if (useHttps == 0) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
                // Any nonzero useHttps requires an https URL; otherwise this cast throws
                // ClassCastException.
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                conn = https;
			}
			// This bounds only connecting, at 10 seconds; reading the reply has no timeout set
			// here.
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("contractId", contractId));
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
			writer.write(HttpUtils.getURLQuery(nameValuePairs));
			writer.flush();
			writer.close();
			os.close();
			// getOutputStream has already opened the connection, so connect() has no further
			// effect here.
			conn.connect();

			//   Response Data of URL read.
			StringBuilder sbResult = new StringBuilder();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					// Each line gets its '\n' back, so a bare [] reply reads as "[]\n", which the
					// empty check below tests for.
					sbResult.append(line).append('\n');
				}
				br.close();
			}
			conn.disconnect();

			mJsonResult = sbResult.toString();
		} catch (IOException ioe) {
			Toast.makeText(mContext, ioe.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}

        // Prints the full response body to standard output on every successful read.
        System.out.println("httpRequest =====> [" + mJsonResult + "]");

		//--------------------------
		//   Check for an empty response
		//--------------------------
        if(mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) return false;

		return true;
	}

	public Boolean parserJSON(){
		try {
			JSONObject reader = new JSONObject(mJsonResult);

			// Both keys are read from the top level; if resultReason is missing after resultCode
			// was read, the new code stays while the method returns false.
			resultCode = reader.getString("resultCode");
			resultReason = reader.getString("resultReason");

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}	

	public String getResultCode(){
		return resultCode;
	}

	public String getResultReason(){
		return resultReason;
	}
}
