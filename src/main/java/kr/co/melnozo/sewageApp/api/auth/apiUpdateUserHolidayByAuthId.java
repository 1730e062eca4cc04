package kr.co.melnozo.sewageApp.api.auth;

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

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates a user's holiday entry for one authorization on the server, then keeps the server's
 * resultCode and resultReason.
 */
public class apiUpdateUserHolidayByAuthId {
    // Client
    private final Context mContext;
    private final String authId;
    private final String tmDate;
    private final String holidayCode;
    private final String authReq;

    // Server
    private String resultCode;
    private String resultReason;

    private String mJsonResult;

    /**
     * The values are positional: authId, tmDate, holidayCode, then authReq. Passing fewer than
     * four throws ArrayIndexOutOfBoundsException.
     */
    public apiUpdateUserHolidayByAuthId(Context context, String... params) {
        this.mContext = context;
        this.authId = params[0];
        this.tmDate = params[1];
        this.holidayCode = params[2];
        this.authReq = params[3];

        // These defaults stay unless parserJSON succeeds in reading the reply.
        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    //서버와 통신하여 파싱할 JSON 형식의 문자열을 받아오는 메소드
    public Boolean httpRequest(int useHttps) {
        // Returns false on an I/O error, on a non-200 reply (the body stays empty) or on "[]\n". A
        // nonzero useHttps casts to HttpsURLConnection and fails with ClassCastException on an
        // http URL.
        URL apiServerURL;
        HttpURLConnection httpConn;
        List<BasicNameValuePair> params;

        try{
            //서버 URL
            apiServerURL = new URL(
                    String.format("%s%s"
                            ,mContext.getResources().getString(R.string.apiServerURL)
                            ,mContext.getResources().getString(R.string.apiUpdateUserHolidayByAuthId)));

            //설정 통신을 위한 환경 설정
            if(useHttps == 0) {
                httpConn = (HttpURLConnection) apiServerURL.openConnection();
            } else {
                httpConn = (HttpsURLConnection) apiServerURL.openConnection();
            }

            //타임아웃 시간설정 10초
            httpConn.setConnectTimeout(10000);
            //설정 POST 방식으로 요청 예) GET POST
            httpConn.setRequestMethod("POST");
            //설정 입력 자료에 대한 입력자로(InputStream) 생성 여부 결정
            httpConn.setDoInput(true);
            //설정 출력 자료에 대한 출력자로(OutputStream) 생성 여부 결정
            httpConn.setDoOutput(true);

            //요청 변수 입력
            params = new ArrayList<>(4);
            params.add(new BasicNameValuePair("authId",         this.authId));
            params.add(new BasicNameValuePair("tmDate",         this.tmDate));
            params.add(new BasicNameValuePair("holidayCode",    this.holidayCode));
            // The server receives these four fields in this order and sees them as form fields.
            params.add(new BasicNameValuePair("authReq",        this.authReq));

            //서버 전송
            OutputStream outputStream = httpConn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            // The connection is open once getOutputStream returns, so connect() below does
            // nothing. The reply arrives through getResponseCode.
            outputStream.close();

            //실제 서버로 Request 요청 하는 부분 (응답 코드를 받아온다. 200, 404, 500 등이 있다)
            httpConn.connect();

            StringBuilder stringBuilder = new StringBuilder();
            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String line;
                while((line = reader.readLine()) != null){
                    // Appending '\n' per line is why an empty array reads as "[]\n".
                    stringBuilder.append(line).append('\n');
                }
                reader.close();
            }
            //연결을 종료
            httpConn.disconnect();

            this.mJsonResult = stringBuilder.toString();
        }catch (IOException e){
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        // Prints the whole response body to standard output.
        System.out.println("httpRequest =====> [" + mJsonResult + "]");

        return !this.mJsonResult.equals("[]\n") && !this.mJsonResult.isEmpty();
    }

    //parserJSON() Json 데이터 파싱 메소드
    public Boolean parserJSON() {
        try{
            // Expects one object with resultCode and resultReason. If resultReason is missing,
            // resultCode is already overwritten when the JSONException is thrown.
            JSONObject jsonObject = new JSONObject(this.mJsonResult);
            this.resultCode = jsonObject.getString("resultCode");
            this.resultReason  = jsonObject.getString("resultReason");
        }catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        // true means the reply parsed; the update itself succeeded only if getResultCode says so.
        return true;
    }

    /**
     * serverCode
     */
    public String getResultCode() {
        return this.resultCode;
    }

    public String getResultReason() {
        return this.resultReason;
    }
}
