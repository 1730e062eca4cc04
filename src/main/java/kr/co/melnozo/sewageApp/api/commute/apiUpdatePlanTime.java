package kr.co.melnozo.sewageApp.api.commute;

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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.utils.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class apiUpdatePlanTime {

    private final Context mContext;

    // HttpURLConnection으로 'getURLQuery' 메소드를 이용해서 값전달
    private final String swgId;        // 생성 일련번호
    private final String planStartTime;  // 근무시작시간
    private final String planEndTime;    // 근무종료시간   

    // json 결과 저장 변수
    private String resultCode;           // 응답결과 코드
    private String resultReason;         // 응답결과

    // json 결과 저장
    private String mJsonResult;          // json 결과

    /* 생성자 */
    public apiUpdatePlanTime(Context context, String... params) {
        this.mContext = context;
        // json 값
        this.swgId = params[0];              // 생성 일련번호
        this.planStartTime = params[1];      // 근무시작시간
        this.planEndTime = params[2];        // 근무종료시간

        this.resultCode = "NOK";                        // 응답결과 코드
        this.resultReason = "요청한 서비스를 처리할 수 없습니다.";     // 응답결과
        this.mJsonResult = "";                          // json 결과
    }

    /* httpRequest */
    public Boolean httpRequest(int useHttps) {
        try {
            // 접속 URL값
            URL url = new URL(mContext.getResources().getString(R.string.apiServerURL) + mContext.getResources().getString(R.string.apiUpdatePlanTime));
            // http 로 연결하거나 https 로 연결
            HttpURLConnection conn;
            if (useHttps == 0) {
                // http 로 연결
                conn = (HttpURLConnection)url.openConnection();
            } else {
                // https 연결을 위한 작업
                // Create an HTTPS connection
                HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
                // https 연결
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                // https 연결
                conn = httpsConn;
            }
            // 연결 시간 설정
            conn.setConnectTimeout(10000);          // provides a timeout value in milliseconds
            // 연결 Method 설정
            conn.setRequestMethod("POST");          // http Method는 POST방식
            // 서버에서 읽기 모드지정
            conn.setDoInput(true);
            // 서버로 쓰기 모드 지정
            conn.setDoOutput(true);

            // 서버로 보낼 파라미터
            List<BasicNameValuePair> params = new ArrayList<>(3);
            params.add(new BasicNameValuePair("swgId", this.swgId));
            params.add(new BasicNameValuePair("planStartTime", this.planStartTime));
            params.add(new BasicNameValuePair("planEndTime", this.planEndTime));

            // 출력 스트림
            OutputStream os = conn.getOutputStream();
            // 버퍼생성
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    os, StandardCharsets.UTF_8));
            // 버퍼에 데이터 넣음
            writer.write(HttpUtils.getURLQuery(params));
            // 버퍼의 데이터를 전송
            writer.flush();
            // 버퍼를 닫음
            writer.close();
            // 출력 스트림을 닫음
            os.close();
            // 연결함
            conn.connect();

            // result 가져오기
            StringBuilder sbResult;
            sbResult = new StringBuilder();
            if (conn.getResponseCode() == HttpURLConnection .HTTP_OK) {
                // 연결이 잘되어 있는지 확인해서 BufferedReader생성해서 데이터 가져옴
                BufferedReader httpResult = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // 읽은 데이터 sbResult에 저장
                String line;
                while ((line = httpResult.readLine())!= null) {
                    sbResult.append(line);
                    sbResult.append('\n');
                }
                // 버퍼를 닫음
                httpResult.close();
            }
            // 연결을 닫음
            conn.disconnect();
            // string으로 전환하여 mJsonResult에 저장
            mJsonResult = sbResult.toString();
        } catch (IOException e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        System.out.println("httpRequest =====> [" + this.mJsonResult + "]");

        return !(this.mJsonResult.equals("[]\n") || mJsonResult.isEmpty());
    }

    /**
     * JSON 파싱 하기
     */
    public Boolean parserJSON() {
        try {

            JSONObject json = new JSONObject(mJsonResult);                  // 가져온 json은 OBJECT임
            this.resultCode = json.getString("resultCode");         // 응답결과 코드
            this.resultReason = json.getString("resultReason");     // 응답결과

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    // json 응답결과 코드
    public String getResultCode() {
        return resultCode;
    }
    // json 응답결과
    public String getResultReason() {
        return resultReason;
    }
}
