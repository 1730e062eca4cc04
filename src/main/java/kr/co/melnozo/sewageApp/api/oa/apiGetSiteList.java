/*
 * Requests site data for one empHP value from the app's API server and unpacks a JSON object
 * reply: officeName, officeCode, companyId and companyName go into instance fields, and the site
 * array becomes a list of four-field maps. Callers construct it with the empHP value, call
 * httpRequest, then parserJSON if that returned true, and then read the office and company getters
 * and getListItem. httpRequest leaves the body in mJsonResult for parserJSON. The result code
 * turns OK only after a full parse, and the item list is static, so every instance shares it.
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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class apiGetSiteList {
    private final String mEmpHP;

    private final Context mContext;

    /**
     * Static and replaced by every constructor, so all instances of this class write into
     * whichever list was created last.
     */
    private static List<Map<String, Object>> listItem;

    /**
     * The office and company fields stay null until parserJSON runs, and a failure partway through
     * can leave some of them set while the code stays NOK.
     */
    private String mResultCode, mResultReason, mJsonResult, mOfficeName, mOfficeCode, mCompanyId, mCompanyName;

    /**
     * Only params[0] is read; an empty params array throws ArrayIndexOutOfBoundsException.
     */
    public apiGetSiteList(Context context, String... params) {
        this.mContext = context;

        this.mEmpHP     = params[0];

        listItem = new ArrayList<>();

        this.mResultCode   = "NOK";
        this.mResultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult   = "";
    }

    public Boolean httpRequest(int useHttps) {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) +
                mContext.getResources().getString(R.string.apiGetSiteList));

            HttpURLConnection urlConnection = null;
            // 0 = plain HTTP, anything else = HTTPS
            if (useHttps == 0) {
                urlConnection = (HttpURLConnection) url.openConnection();
            } else  {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                urlConnection = httpsURLConnection;
            }
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The single empHP pair is encoded with getURLQuery, and no Content-Type header is set
            // for this body.
            List<BasicNameValuePair> kv = new ArrayList<>(1);

            kv.add(new BasicNameValuePair("empHP",           mEmpHP));

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(kv));

            writer.flush();
            writer.close();
            os.close();
            urlConnection.connect();

            // A non-200 status skips reading, so mJsonResult becomes "" and the check below
            // returns false.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String strLine;
                BufferedReader input = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((strLine = input.readLine()) != null) {
                    sb.append(strLine);
                    sb.append('\n');
                }
                input.close();
            }

            urlConnection.disconnect();
            this.mJsonResult = sb.toString();

        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        // An empty body returns false. A body of exactly [] is also rejected here, before
        // parserJSON would try to read it as an object.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Expects a top-level JSON object, not an array. The four header fields are stored first, then
     * the site array fills listItem with siteId, siteName, siteTone and siteMethod per element.
     */
    public Boolean parserJSON() {
        Map<String, Object> mapList;

        try {
            JSONObject jsonObject = new JSONObject(mJsonResult);

            mOfficeName  = jsonObject.getString("officeName");
            mOfficeCode  = jsonObject.getString("officeCode");
            mCompanyId   = jsonObject.getString("companyId");
            mCompanyName = jsonObject.getString("companyName");

            // getString on an array value yields its JSON text, which is parsed again into a
            // JSONArray. A missing site key throws after the four header fields were already
            // stored.
            JSONArray jObjAry = new JSONArray(jsonObject.getString("site"));
            listItem.clear();
            for (int i = 0; i < jObjAry.length(); ++i) {
                JSONObject jObj = jObjAry.getJSONObject(i);

                mapList = new HashMap<>();

                mapList.put("siteId",       jObj.getString("siteId"));
                mapList.put("siteName",     jObj.getString("siteName"));
                mapList.put("siteTone",     jObj.getString("siteTone"));
                mapList.put("siteMethod",   jObj.getString("siteMethod"));

                listItem.add(mapList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // This class shows a fixed message in the Toast rather than the exception text; the
            // stack trace still goes to printStackTrace.
            Toast.makeText(mContext, "응답결과 파싱오류", Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after the header fields and every site element parsed.
        mResultCode   = "OK";
        mResultReason = "정상적으로 처리하였습니다.";

        return true;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getResultReason() {
        return mResultReason;
    }

    public String getOfficeName() {
        return mOfficeName;
    }

    public String getOfficeCode() {
        return mOfficeCode;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * Returns the shared static list itself, so its contents change whenever any instance parses
     * again.
     */
    public List<Map<String, Object>> getListItem() {
        return listItem;
    }
}
