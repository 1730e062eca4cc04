/*
 * Reports one queued message as confirmed to the API server and reads back a result code and
 * reason. httpRequest POSTs msgQueueId to the server base URL plus the confirm path and stores the
 * raw body. The caller then runs parserJSON, which takes resultCode and resultReason from the top
 * level of that JSON. parserJSON should run only after httpRequest returned true, because the
 * initial empty body fails to parse.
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

public class apiConfirmMessage {
	private final Context mContext;
	private final String msgQueueId;
	
	private String resultCode;
	private String resultReason;

	private String mJsonResult;
	
	/**
	 * params[0] is the message queue id. The getters report "NOK" and a default failure message
	 * until parserJSON succeeds.
	 */
	public apiConfirmMessage(Context context, String... params){
		mContext = context;
		msgQueueId = params[0];

		resultCode = "NOK";
		resultReason = "요청한 서비스를 처리할 수 없습니다.";

		mJsonResult = "";
	}

	// return :   Boolean
	public Boolean httpRequest(int useHttps){
		// Returns false when an IOException occurs (after a Toast), when the status is not 200, or
		// when the body is empty or a bare []; the 10-second timeout covers connecting only.
		try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiConfirmMessage));

			//  Http 요청 준비 작업
			HttpURLConnection conn;
			if (useHttps == 0) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
                // A nonzero useHttps needs an https URL, or this cast throws ClassCastException.
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                https.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                conn = https;
			}
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

            // The body is the query string HttpUtils.getURLQuery builds from this single pair,
            // written as UTF-8.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("msgQueueId", msgQueueId));
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
			writer.write(HttpUtils.getURLQuery(nameValuePairs));
			writer.flush();
			writer.close();
			os.close();
			// getOutputStream has already opened the connection, so this call has no further
			// effect.
			conn.connect();

			//   Response Data of URL read.
			StringBuilder sbResult = new StringBuilder();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					// Adding '\n' back after each line makes a bare [] reply read as "[]\n", the
					// form the empty check below tests for.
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

		//--------------------------
		//   Check for an empty response
		//--------------------------
		if(mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) return false;

		return true;
	}

	public Boolean parserJSON(){
		try {
			JSONObject reader = new JSONObject(mJsonResult);

			// If resultCode is read but resultReason is missing, the new code stays in place while
			// the method returns false.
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
