/*
 * Requests the photo list for an upload date and site id from the API server by HTTP POST and
 * turns the JSON array reply into maps. httpRequest must be called first and store the body in
 * mJsonResult. parserJSON then parses that body into the static listItem and sets the result code
 * to "OK". Errors are shown in a Toast and returned as false.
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

public class apiGetPhotoList {

	private final Context mContext;
	private final String uploadDate;
	private final String siteId;

	private String resultCode;
	private String resultReason;
	/**
	 * Static, so all instances share it: construction replaces it and parserJSON clears the
	 * current one.
	 */
	private static List<Map<String, Object>> listItem;
	private String mJsonResult;

	/**
	 * params[0] is the upload date and params[1] the site id; fewer than two throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public apiGetPhotoList(Context context, String... params) {

		mContext = context;
		uploadDate = params[0];
		siteId = params[1];

		listItem = new ArrayList();
		resultCode = "NOK";
		resultReason = "요청한 서비스를 처리할 수 없습니다.";
		mJsonResult = "";
	}

	/**
	 * False for an IOException, a non-200 status (no body read) or a reply of "[]". True only says
	 * a body was stored.
	 */
	public Boolean httpRequest(int useHttps) {

		// httpRequest 실행.
		try {

			URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiGetPhotoList));
			HttpURLConnection conn;
			// Json 자료를 요청한다.
			if (useHttps == 0) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				// A nonzero useHttps needs an https URL, or this cast throws ClassCastException.
				conn = (HttpsURLConnection) url.openConnection();

			}

			// Limits only the connect step, to 10000 ms.
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<BasicNameValuePair> params = new ArrayList<>(2);
			params.add(new BasicNameValuePair("uploadDate", uploadDate));
			params.add(new BasicNameValuePair("siteId", siteId));

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, StandardCharsets.UTF_8));
			// The pairs are serialised by HttpUtils.getURLQuery and written as UTF-8.
			writer.write(HttpUtils.getURLQuery(params));
			writer.flush();
			writer.close();
			os.close();

			// Server에서 보낸 JSON 데이터를 받기위한 작업
			conn.connect();
			StringBuilder sb = new StringBuilder();
			// 데이터를 성공적으로 수신했다면.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				while (true) {
					String strline = br.readLine();
					if (strline == null) break;
					// readLine strips line ends and one '\n' is added back per line, so "[]" is
					// stored as "[]\n".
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
		System.out.println("httpRequest =====> [" + mJsonResult + "]");
		if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) {
			return false;
		}
		return true;

	}

	public Boolean parserJSON() {

		// parserJSON 실행.
		try {

			// A still-empty mJsonResult fails here and returns false.
			JSONArray jArray = new JSONArray(mJsonResult);

			listItem.clear(); // 리스트를 초기화 한후 선언한다.

			for ( int i = 0 ; i < jArray.length() ; i++ ) {

				JSONObject jObject = jArray.getJSONObject(i);
				Map item = new HashMap();

				item.put("photoId", jObject.getString("photoId"));
				item.put("photoPath", jObject.getString("photoPath"));
				item.put("photoName", jObject.getString("photoName"));
				item.put("photoThum", jObject.getString("photoThum"));
				// Stored as an Integer, unlike the String values above. getInt also accepts a
				// numeric string such as "3" but throws on non-numeric text, leaving earlier items
				// in the list.
				item.put("photoOrder", jObject.getInt("photoOrder"));
				listItem.add(item);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}

		// Reached only after every element parsed; an empty array yields an empty list and true.
		resultCode = "OK";
		resultReason = "정상적으로 처리하였습니다.";
		return true;

	}

	public String getResultCode() { return resultCode; }

	public String getResultReason() { return resultReason; }

	public List<Map<String, Object>> getListItem() { return listItem; }

}
