/*
 * Fetches per-day work figures for one week from the server and turns them into a list of maps. A
 * caller builds the object, calls httpRequest to POST userHP, weekNum and yearMonth as a UTF-8
 * form body and keep the raw reply text, then calls parserJSON to turn that JSON array into one
 * map per element, and afterwards reads the getters. resultCode stays "NOK" with the default
 * failure reason until parserJSON has copied every element, so the getters report failure if
 * either step returned false or was skipped.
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


public class apiUserWorkWeekStatic {

    private final Context mContext;
    private final String userHP;
    private final String weekNum;
    private final String yearMonth;

    private String resultCode;
    private String resultReason;
    /**
     * Static, so all instances share it and each constructor swaps in a new empty list; a list
     * fetched from getListItem before a later constructor ran is no longer the one that parserJSON
     * fills.
     */
    private static List<Map<String, Object>> listItem;

    /**
     * Raw reply body, each line followed by '\n'; set to "" when the reply status is not 200.
     */
    private String mJsonResult;

    /**
     * Arguments are taken by position: args[0] is userHP, args[1] yearMonth, args[2] weekNum, so
     * fewer than three throws ArrayIndexOutOfBoundsException.
     */
    public apiUserWorkWeekStatic(Context context, String... args) {
        mContext = context;

        userHP = args[0];
        yearMonth = args[1];
        weekNum = args[2];

        listItem = new ArrayList<Map<String, Object>>();
        resultCode = "NOK";
        resultReason = "요청한 서비스를 처리할 수 없습니다.";
        mJsonResult = "";
    }

    /**
     * Returns false on an IOException, a non-200 reply or an empty array. Any useHttps
     * other than 0 needs an https URL, or the cast throws ClassCastException, which this method
     * does not catch.
     */
    public Boolean httpRequest(int useHttps) {

        try {
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiUserWorkWeekStatic));

            HttpURLConnection connection;
            if(useHttps == 0)
                connection = (HttpURLConnection) url.openConnection();   // Using HTTP Connection
            else {
                connection = (HttpsURLConnection) url.openConnection();  // Using HTTPs Connection
            }

            // Only opening the connection is limited, to 10 seconds; reading the reply uses the
            // connection's default timeout.
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The request carries userHP, weekNum and yearMonth, a different order from the
            // constructor's arguments; HttpUtils.getURLQuery turns the pairs into the body text
            // written below in UTF-8.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("userHP", userHP));
            nameValuePairs.add(new BasicNameValuePair("weekNum", weekNum));
            nameValuePairs.add(new BasicNameValuePair("yearMonth", yearMonth));
            System.out.println("nameValuePairs =====> [" + nameValuePairs + "]");

            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(nameValuePairs));
            writer.flush();
            writer.close();
            os.close();

            connection.connect();

            StringBuilder output = new StringBuilder();
            // On any status other than 200 the body is not read, so output stays empty and the
            // emptiness test below makes the method return false.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    // readLine drops line endings, so '\n' is added back to each line; a one-line
                    // reply "[]" is stored as "[]\n", the exact text tested below.
                    output.append(line).append('\n');
                }
                br.close();
            }

            connection.disconnect();
            mJsonResult = output.toString();
        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        // Example: a 200 reply "[]" becomes "[]\n" and returns false, while "[ ]" with a space
        // passes here and later parses to zero rows.
        if (mJsonResult.equals("[]\n") || mJsonResult.isEmpty())
            return false;

        return true;
    }

    /**
     * Needs httpRequest to have stored a reply first; with the initial empty text the JSONArray
     * constructor throws, a toast shows the message and false is returned.
     */
    public Boolean parserJSON() {
        try {
            JSONArray jsonArr = new JSONArray(mJsonResult);
            // Cleared only once the text parses as an array, so a non-array reply keeps the old
            // rows; a key missing from a later element leaves the earlier elements' maps in the
            // list while the method returns false.
            listItem.clear();

            for (int idx = 0; idx < jsonArr.length(); idx++) {
                JSONObject jsonObj = jsonArr.getJSONObject(idx);

                Map<String, Object> item = new HashMap<String, Object>();
                item.put("workDate", jsonObj.getString("workDate"));
                item.put("weekDay", jsonObj.getString("weekDay"));
                item.put("weekDayName", jsonObj.getString("weekDayName"));
                item.put("workTimeHour", jsonObj.getString("workTimeHour"));
                item.put("workTimeMin", jsonObj.getString("workTimeMin"));
                item.put("overTimeHour", jsonObj.getString("overTimeHour"));
                item.put("overTimeMin", jsonObj.getString("overTimeMin"));
                item.put("nightShiftTimeHour", jsonObj.getString("nightShiftTimeHour"));
                item.put("nightShiftTimeMin", jsonObj.getString("nightShiftTimeMin"));
                item.put("realWorkTimeHour", jsonObj.getString("realWorkTimeHour"));
                item.put("realWorkTimeMin", jsonObj.getString("realWorkTimeMin"));

                listItem.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Reached only after every element supplied all eleven keys; an empty array also arrives
        // here, giving "OK" with an empty list.
        resultCode = "OK";
        resultReason = "정상적으로 처리하였습니다.";
        return true;
    }

    public String getResultCode() {
        return resultCode;
    }
    public String getResultReason() {
        return resultReason;
    }
    /**
     * Returns the shared static list itself, not a copy, so later parserJSON calls change what the
     * caller holds.
     */
    public List<Map<String, Object>>  getListItem() {
        return listItem;
    }
}
