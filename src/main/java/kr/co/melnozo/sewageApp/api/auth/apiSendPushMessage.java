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
 * Sends a push message to the user identified by userHP through the server, then keeps the
 * server's resultCode and resultReason.
 */
public class apiSendPushMessage {
    // Client
    private final Context mContext;
    private final String userHP;
    private final String pushMessage;

    // Server
    private String resultCode;
    private String resultReason;

    private String mJsonResult;

    /**
     * The values are positional: userHP, then pushMessage. Passing fewer than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public apiSendPushMessage(Context context, String... params) {
        this.mContext = context;
        this.userHP = params[0];
        this.pushMessage = params[1];

        // These stay as the result unless parserJSON reads both fields from the reply.
        this.resultCode = "NOK";
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";
        this.mJsonResult = "";
    }

    //서버와 통신하여 파싱할 JSON 형식의 문자열을 받아오는 메소드
    public Boolean httpRequest(int useHttps) {
        // Returns false on an I/O error, on a non-200 reply (the body stays empty) or on "[]\n". A
        // nonzero useHttps requires an https URL for the HttpsURLConnection cast.
        URL apiServerURL;
        HttpURLConnection httpConn;
        List<BasicNameValuePair> params;

        try{
            //서버 URL
            apiServerURL = new URL(
                    String.format("%s%s"
                            ,mContext.getResources().getString(R.string.apiServerURL)
                            ,mContext.getResources().getString(R.string.apiSendPushMessage)));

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
            params = new ArrayList<>(2);
            params.add(new BasicNameValuePair("userHP",        this.userHP));
            params.add(new BasicNameValuePair("pushMessage",   this.pushMessage));

            //서버 전송
            OutputStream outputStream = httpConn.getOutputStream();
            // The message text is written as UTF-8, so Korean text reaches the server unchanged as
            // long as getURLQuery encodes it that way too.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            writer.write(HttpUtils.getURLQuery(params));
            writer.flush();
            writer.close();
            // getOutputStream already connected; the next connect() is a no-op, and
            // getResponseCode waits for the reply.
            outputStream.close();

            //실제 서버로 Request 요청 하는 부분 (응답 코드를 받아온다. 200, 404, 500 등이 있다)
            httpConn.connect();

            StringBuilder stringBuilder = new StringBuilder();
            if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String line;
                while((line = reader.readLine()) != null){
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
            // A non-object body, such as an array, throws JSONException. A missing resultReason
            // leaves resultCode already replaced.
            JSONObject jsonObject = new JSONObject(this.mJsonResult);
            this.resultCode = jsonObject.getString("resultCode");
            this.resultReason  = jsonObject.getString("resultReason");
        }catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
        // true only means the reply parsed; whether the push was sent is given by getResultCode.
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
