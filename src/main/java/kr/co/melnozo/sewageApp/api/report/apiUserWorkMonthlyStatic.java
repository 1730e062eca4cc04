/*
 * Posts a companyId, userHP and year to a server endpoint and turns the JSON array it returns into
 * a list of maps, one per record. Each map holds userHP, userName, workYYMM and the hour and
 * minute totals. The caller runs httpRequest, then parserJSON if that returned true, then the
 * getters; the raw reply passes between the two through mJsonResult. Only a full parse sets
 * resultCode to OK, and the static list is shared by every instance of the class.
 */
package kr.co.melnozo.sewageApp.api.report;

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

public class apiUserWorkMonthlyStatic
{
    private final Context mContext;
    /**
     * Each constructor replaces this shared list. Until then, parserJSON on any instance clears
     * and refills the list a caller may already hold from getListItem.
     */
    private static List<Map<String, Object>> listItem;
    private final String companyId;
    private final String userHP;
    private final String year;
    private String resultCode, resultReason;
    private String mJsonResult;

    /**
     * Arguments are positional: companyId, userHP, year. Fewer than three throws
     * ArrayIndexOutOfBoundsException.
     */
    public apiUserWorkMonthlyStatic(Context context, String...args)
    {
        mContext = context;
        companyId = args[0];
        userHP = args[1];
        year = args[2];

        listItem = new ArrayList<>();

        resultCode = "NOK";

        resultReason = "\uc694\uccad\ud55c \uc11c\ube44\uc2a4\ub97c \ucc98\ub9ac\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
        mJsonResult = "";
    }

    /**
     * Returns true only for a 200 reply whose body is not the one-line empty array. A non-200
     * status gives an empty body and returns false with no toast. An IOException shows its message
     * in a toast and returns false.
     */
    public Boolean httpRequest(int useHttps)
    {
        OutputStream os;
        BufferedWriter writer;
        try
        {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) +
                    mContext.getResources().getString(R.string.apiUserWorkMonthlyStatic));

            HttpURLConnection httpURLConnection;

            // A nonzero useHttps requires an https URL. Otherwise the cast throws
            // ClassCastException, which escapes the IOException handler.
            if(useHttps == 0)
                httpURLConnection = (HttpURLConnection) url.openConnection();    // 비보안 연결
            else
            {
                httpURLConnection = (HttpsURLConnection) url.openConnection(); // 보안 연결
            }

            // 10 * 1000 ms is a 10 second connect timeout; no read timeout is set.
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            List<BasicNameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("companyId", companyId));
            params.add(new BasicNameValuePair("userHP", userHP));
            params.add(new BasicNameValuePair("year", year));

            // The three pairs go out as UTF-8 in the body built by HttpUtils.getURLQuery.
            // getOutputStream already opens the connection, so connect() below adds nothing.
            os = httpURLConnection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            os.close();
            httpURLConnection.connect();

            StringBuilder sb;
            sb = new StringBuilder();

            if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                //정상적인 응답 데이터
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while((line = br.readLine()) != null)
                {
                    // A newline is put back after each line, so a reply of [] is stored as "[]\n",
                    // the form the empty check below expects.
                    sb.append(line).append('\n');
                }
                br.close();
            }
            httpURLConnection.disconnect();

            mJsonResult = sb.toString();
        }
        catch(IOException e)
        {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        if(mJsonResult.equals("[]\n") || mJsonResult.isEmpty())
            return false;

        return true;
    }


    /**
     * Needs the body from httpRequest; an empty body makes new JSONArray throw, and this returns
     * false. userHP, userName and workYYMM are stored as Strings and the six hour and minute
     * fields as Integers.
     */
    public Boolean parserJSON()
    {
        try
        {
            JSONArray jsonarray = new JSONArray(mJsonResult);

            // Cleared first, so a failure part way through leaves only the records parsed before
            // it.
            listItem.clear();
            Map<String, Object> listViewItem;

            for( int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject = jsonarray.getJSONObject(i);

                listViewItem = new HashMap<>();


                listViewItem.put("userHP", jsonObject.getString("userHP"));
                listViewItem.put("userName", jsonObject.getString("userName"));
                listViewItem.put("workYYMM", jsonObject.getString("workYYMM"));
                // getInt takes numbers or numeric strings and throws JSONException otherwise;
                // getString throws the same way for a missing key.
                listViewItem.put("workHour", jsonObject.getInt("workHour"));
                listViewItem.put("workTimeHour", jsonObject.getInt("workTimeHour"));
                listViewItem.put("workTimeMin", jsonObject.getInt("workTimeMin"));
                listViewItem.put("overHour", jsonObject.getInt("overHour"));
                listViewItem.put("overTimeHour", jsonObject.getInt("overTimeHour"));
                listViewItem.put("overTimeMin", jsonObject.getInt("overTimeMin"));

                listItem.add(listViewItem);
            }
        }
        catch( JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Set only after the whole array has parsed, an empty array included.
        resultCode = "OK";
        resultReason = "\uc815\uc0c1\uc801\uc73c\ub85c \ucc98\ub9ac\ud558\uc600\uc2b5\ub2c8\ub2e4.";

        return true;
    }

    public String getResultCode()
    {
        return resultCode;
    }
    public String getResultReason()
    {
        return resultReason;
    }
    /**
     * Returns the shared static list itself, which later parserJSON calls refill in place.
     */
    public List<Map<String, Object>> getListItem()
    {
        return listItem;
    }
}
