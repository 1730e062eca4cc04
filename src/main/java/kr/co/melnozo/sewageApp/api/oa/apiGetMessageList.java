/*
 * Fetches the message list for a company id and employee phone value from the API server by HTTP
 * POST and parses the JSON array reply into maps. httpRequest must run first: it stores the raw
 * body in mJsonResult, which parserJSON then reads to fill the static listItem and set the result
 * code to "OK". Errors surface as a Toast plus a false return.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiGetMessageList {
	
	private final Context mContext;
	private final String companyId;
	private final String empHP;

	private String resultCode;
	private String resultReason;
	/**
	 * Static and shared across instances; each constructor replaces it, and parserJSON clears
	 * whichever list is current.
	 */
	private static List<Map<String, Object>> listItem;
	private String mJsonResult;
	
	/**
	 * params[0] is the company id and params[1] the employee phone value; passing fewer than two
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public apiGetMessageList(Context context, String... params) {
		
		mContext = context;
		companyId = params[0];
		empHP = params[1];
		
		listItem = new ArrayList();
		resultCode = "NOK";
		resultReason = "요청한 서비스를 처리할 수 없습니다.";
		mJsonResult = "";
	}

	/**
	 * A false return covers an IOException, a non-200 status (the body is left empty) and a reply
	 * of exactly "[]".
	 */
	public Boolean httpRequest(int useHttps) {

		// httpRequest 실행.
    	try {

			URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetMessageList));
			HttpURLConnection conn;
			// Json 자료를 요청한다.
			if (useHttps == 0) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				// Any nonzero useHttps requires an https URL, or this cast throws
				// ClassCastException.
				conn = (HttpsURLConnection) url.openConnection();

			}

			// Ten seconds to connect; reading the reply has no limit set here.
			conn.setConnectTimeout(10000);
    		conn.setRequestMethod("POST");
    		conn.setDoInput(true);
    		conn.setDoOutput(true);
    		
            List<BasicNameValuePair> params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("companyId", companyId));
            params.add(new BasicNameValuePair("empHP", empHP));

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, StandardCharsets.UTF_8));
			// The two pairs are serialised by HttpUtils.getURLQuery and sent as UTF-8.
			writer.write(HttpUtils.getURLQuery(params));
			writer.flush();
			writer.close();
			os.close();
    		
    		// Server에서 보낸 JSON 데이터를 받기위한 작업 
    		conn.connect();
			StringBuilder sb = new StringBuilder();
    		// 데이터를 성공적으로 수신했다면.
    		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
    			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
    			while(true) {
    				String strline = br.readLine();
    				if(strline == null) break;
					// Each line regains one '\n', so a one-line body "[]" is stored as "[]\n".
					sb.append(strline).append('\n');
    			}
    			br.close();
    		}
			conn.disconnect();
			mJsonResult = sb.toString();
    	} catch (IOException e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
    		return false;
    	}
    	if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) {
    		return false;
    	}
    	return true;  	
    }
	
	public Boolean parserJSON() {
		
		// parserJSON 실행.
		try {

			// An empty mJsonResult, as when no request succeeded, throws here and returns false.
			JSONArray jArray = new JSONArray(mJsonResult);

			listItem.clear(); // 리스트를 초기화 한후 선언한다.

			// Each element needs all five keys. A missing key aborts mid-loop, keeping the maps
			// added so far in listItem.
			for ( int i = 0 ; i < jArray.length() ; i++ ) {

				JSONObject jObject = jArray.getJSONObject(i);
				Map item = new HashMap();

				// getString yields text even for numeric or boolean JSON values, so every map
				// value is a String.
				item.put("msgQueueId", jObject.getString("msgQueueId"));
				item.put("regDT", jObject.getString("regDT"));
				item.put("msgTitle", jObject.getString("msgTitle"));
				item.put("msgDesc", jObject.getString("msgDesc"));
				item.put("confirmYN", jObject.getString("confirmYN"));
				listItem.add(item);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}

		// Only a fully parsed array gets here; an array with no elements leaves an empty list and
		// still returns true.
		resultCode = "OK";
		resultReason = "정상적으로 처리하였습니다.";
		return true;
		
	}

	public String getResultCode() { return resultCode; }

	public String getResultReason() { return resultReason; }

	public List<Map<String, Object>> getListItem() { return listItem; }
	
}
