/*
 * Holds the app-wide state and helpers that the screens share, all as static members. Setters
 * store the chosen goods, language, language ID and feedback-log context. ReadCSV builds file
 * paths from that state under PATH, so setGOODS and setLANGUAGE must run before it. FeedbackDialog
 * sends the log fields and the typed text to REPORT_URL, and only does so when NetworkCheck
 * passes. The rest are helpers for storage checks, recursive deletion, size formatting, URL and
 * SQL-literal encoding, password hashing, and the fixed HTML texts of the terms and privacy
 * policy.
 */
package com.samsung.samsungservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.samsungservice.Database.FileManager;
import com.samsung.samsungservice.Database.GoodsManager;
import com.samsung.samsungservice.Database.LanguageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *     System Manager Class
 */
public class SystemManager {

    // 서버와 연동되는 URL
    public static String REPORT_URL = "http://svc-server.example/report_admin/report_protocol.php";
    /**
     * Base address for the server's procedure requests. Feedback posts do not use it; they go to
     * REPORT_URL.
     */
    public static String URL = "http://svc-server.example/proc/";

    // SVC 데이터가 저장되는 루트 경로
    public static String PATH = Environment.getExternalStorageDirectory() + "/android/data/com.samsung.serviceguide/";
    // goods(제품)를 선택하고 해당 데이터를 컨테인 시키는 부분
    private static String GOODS;
    /**
     * Starts as null, so any reader must expect null until something assigns an instance.
     */
    public static GoodsManager GoodsInstance = null;
    // Language(언어)를 선택하고 해당 데이터를 컨테인 시키는 부분
    private static String LANGUAGE;
    public static LanguageManager LanguageInstance = null;
    // 선택된 언어의 ID 값을 가진다.
    private static String LANGUAGE_ID;

    public static FileManager FileInstance = null;
    /**
     * Both lists are static and mutable and start empty. Every caller shares and changes the same
     * instance for as long as the class stays loaded.
     */
    public static ArrayList<String> GOODSLIST = new ArrayList<String>();
    public static ArrayList<String> LANGUAGELIST = new ArrayList<String>();


    /**
     * These five fields hold the context of the user's last action. FeedbackDialog reads the first
     * four at the moment send is pressed, so they must be set before then. Each starts as an empty
     * string, so an unset field is sent as "" rather than null.
     */
    private static String logGoods = "";
    private static String logGoodsCode = "";
    private static String logActionType = "";
    private static String logActionContent = "";
    private static String logReportDetail = "";
    //해당 user의 bpid 저장
    public static String LOGIN_BPID = "";
    public static boolean adminLogin = false;

    // 로그인, 회원가입, 이메일보내기들의 클라이언트 요청 json key값
    public static String REQUEST_GOODS                  = "goods";
    public static String REQUEST_LANGUAGE               = "langeuage";
    public static String REQUEST_FILE                   = "file";
    public static String REQUEST_LOGIN                  = "login";
    public static String REQUEST_SIGNUP                 = "signup";
    public static String REQUEST_FORGETPASSWORD         = "forgetpassword";
    public static String REQUEST_PASSWORDCHANGE         = "passwordchange";
    public static String REQUEST_REPORT                 = "report";
    public static String REQUEST_LOG                    = "log";
    // 공통 rfri CUID 고정
    public static String COMMON_GOODS                   = "refrigerator";
    public static String COMMON_CUID                    = "38";

    /**
     * Returns null until setGOODS is called. ReadCSV would then put the text "null" into the path
     * it builds.
     */
    public static String getGOODS() { return GOODS; }

    public static void setGOODS(String g_str) {
        GOODS = g_str;
    }

    /**
     * Same rule as getGOODS: this is null until setLANGUAGE runs, and ReadCSV uses it as a
     * directory name.
     */
    public static String getLANGUAGE() { return LANGUAGE; }

    /**
     * Only getLocalID and setLANGUAGE_ID assign this value, so it is null until one of them runs.
     */
    public static String getLANGUAGE_ID() { return LANGUAGE_ID; }

    public static void setLANGUAGE(String l_str) {
        LANGUAGE = l_str;
    }

    public static void setLANGUAGE_ID(String l_str) {
        LANGUAGE_ID = l_str;
    }

    /**
     * < 실시간 어플 설정 언어 변경 관련 메소드 >
     * langval로 Locale을 만들어 기본 Locale과 현재 Configuration의 locale로 설정하고
     * 그 Configuration을 반환한다.
     */
    public static Configuration setLangRecreate(String langval, Resources res){
        // 현재 설정을 가져옵니다.
        Configuration config = res.getConfiguration();
        // 언어 설정을 langval로 바꿉니다.
        Locale locale = new Locale(langval);
        // Locale.setDefault changes the default for the whole process, so date and number
        // formatting elsewhere also follows langval from here on.
        Locale.setDefault(locale);
        // This changes the Configuration object that res handed out, in place. The returned
        // reference is the same object. Nothing in this method applies it back to Resources, so
        // that step belongs to the caller.
        config.locale = locale;
        return config;
    }

    /**
     *   language 파일을 TW , Tw, CN, Cn 등 대문자 소문자로 들어와서 상수값으로 처리하기 위해서
     *   module에서 상수값인 ENGLISH, FRENCH 등으로 전달 해 주고 이를 다시 언어 ID로 매핑을 하기 위해서 메소드를 작성하게 됨
     */
    public static String getLocalID(String language){
        // A switch on a String throws NullPointerException for null, and labels match
        // case-sensitively. For example, "english" does not match "ENGLISH" and falls to the
        // default.
        switch (language){
            // Each matching name both stores the ID through setLANGUAGE_ID and leads to the value
            // returned below. For example, "FRANCE" stores and returns "fr".
            case "CHINESE" : case "CHINA" : setLANGUAGE_ID("zh"); break;
            case "ENGLISH" : setLANGUAGE_ID("en") ; break;
            case "SPANISH" : case "SPAIN" : setLANGUAGE_ID("es") ; break;
            case "FRENCH" : case "FRANCE" : setLANGUAGE_ID("fr"); break;
            case "RUSSIAN" : setLANGUAGE_ID("ru") ; break;
            case "GERMAN" : setLANGUAGE_ID("de") ; break;
            case "DUTCH" : setLANGUAGE_ID("nl-rNL") ; break;
            // Any name not listed, including lowercase spellings, gives "es". A caller never gets
            // null back for a non-null input.
            default : setLANGUAGE_ID("es");
        }
        // Reads the value back from shared state, so the return value and getLANGUAGE_ID agree
        // right after this call.
        return getLANGUAGE_ID();
    }

    /***
     * 언어 문자열에 맞는 Locale을 고른다 (설정에는 적용하지 않는다)
     ***/
    public static void SetLanguage(Resources res, String str_language){
        Locale locale = res.getConfiguration().locale;
        // Labels match exactly, so only the uppercase names listed choose a Locale here. SPANISH,
        // SPAIN, DUTCH and RUSSIAN keep the one read from the current configuration.
        switch (str_language){
            case "GERMAN" : locale = Locale.GERMAN; break;
            case "SPANISH" : case  "SPAIN" :  break;
            case "CHINESE" : case  "CHINA" : locale = Locale.CHINA; break;
            case "FRENCH" : case  "FRANCE" : locale = Locale.FRANCE; break;
            case "DUTCH" : break;
            case "RUSSIAN" : break;
            case "ENGLISH" : locale = Locale.US; break;
        }
    }

    /**
     * 피드백 로그 정보를 위한 메소드
     */
    public static String getLogGoods() {
        // Each getter and setter pair below only reads or writes one static log field. Nothing
        // checks or trims the values, so whatever was stored last is exactly what FeedbackDialog
        // sends.
        return logGoods;
    }

    /**
     * The value stored here is later sent as r_goods_type in the feedback JSON.
     */
    public static void setLogGoods(String g_uid) {
        SystemManager.logGoods = g_uid;
    }

    public static String getLogGoodsCode() {
        return logGoodsCode;
    }

    /**
     * Stored as given and sent as r_goods_cd by the send button.
     */
    public static void setLogGoodsCode(String code) {
        SystemManager.logGoodsCode = code;
    }

    public static String getLogActionType() {
        return logActionType;
    }

    public static void setLogActionType(String type) {
        SystemManager.logActionType = type;
    }

    public static String getLogActionContent() {
        return logActionContent;
    }

    public static void setLogActionContent(String content) {
        SystemManager.logActionContent = content;
    }

    public static String getLogReportDetail() {
        return logReportDetail;
    }

    /**
     * Only this setter and its getter touch the detail field. The send button takes its detail
     * text straight from the EditText instead.
     */
    public static void setLogReportDetail(String detailContent) {
        SystemManager.logReportDetail = detailContent;
    }

    /**
     * 고객이 피드백을 전송하기 위한 다이얼로그를 생성하는 부분이다.
     */
    public static AlertDialog FeedbackDialog(final Activity activity){

        // Inflates with a null parent because the dialog supplies the window the view ends up in.
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.layout_log, null);
        // Kept final so the send listener can read the typed text when the button is pressed, not
        // when the dialog is built.
        final EditText et_feedback = (EditText)dialogView.findViewById(R.id.et_log_feedback);

        final AlertDialog.Builder main_dialog = new AlertDialog.Builder(activity);
        main_dialog.setView(dialogView);
        final AlertDialog alertDialog = main_dialog.create();
        // With outside touches ignored, the dialog closes only through the buttons, the back key
        // or a successful send. This stops a half-typed feedback from being lost by a stray tap.
        alertDialog.setCanceledOnTouchOutside(false);

        Button bt_cancel = (Button)dialogView.findViewById(R.id.bt_log_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog. Nothing is sent, and the log fields stay as
                // they were.
                alertDialog.dismiss();
            }
        });

        Button bt_send = (Button)dialogView.findViewById(R.id.bt_log_send);
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked first. Without a connection, no JSON is built and the
                // user gets the toast in the else branch.
                if (SystemManager.NetworkCheck(activity)) {
                    JSONObject infoDataObject;
                    try {
                        // The payload pairs the four stored log fields with the typed text.
                        // r_report is always 1 here. Because every key is new, accumulate acts
                        // like put, giving for example
                        // {"r_goods_type":"refrigerator",...,"r_report":1,"r_report_detail":"text"}.
                        infoDataObject = new JSONObject();
                        infoDataObject.accumulate("r_goods_type", SystemManager.getLogGoods());
                        infoDataObject.accumulate("r_goods_cd", SystemManager.getLogGoodsCode());
                        infoDataObject.accumulate("r_action_type", SystemManager.getLogActionType());
                        infoDataObject.accumulate("r_action_content", SystemManager.getLogActionContent());
                        infoDataObject.accumulate("r_report", 1);
                        infoDataObject.accumulate("r_report_detail", et_feedback.getText().toString());

                        // The single object is wrapped in a one-element JSON array, so info is
                        // sent as text like [{...}].
                        ArrayList<JSONObject> buffer = new ArrayList<JSONObject>();
                        buffer.add(infoDataObject);
                        JSONArray infoArray = new JSONArray(buffer);

                        // The form fields are cmd, bpid and info. bpid is LOGIN_BPID as it is at
                        // the moment of sending, so an empty string goes out if no login has
                        // stored one.
                        Properties prop = new Properties();
                        prop.setProperty("cmd", "2004");
                        prop.setProperty("bpid", SystemManager.LOGIN_BPID);
                        prop.setProperty("info", infoArray.toString());

                        // The form properties and REPORT_URL go to HttpConnectPostAsync. get()
                        // waits for its string result before the code continues, and the reply is
                        // then parsed as a JSON object.
                        String data = new HttpConnectPostAsync(prop, activity).execute(SystemManager.REPORT_URL).get();
                        JSONObject JsonObject = new JSONObject(data);

                        if (JsonObject != null) {
                            // getInt throws JSONException when errno is missing or not a number.
                            // That lands in the catch below and only prints a trace.
                            switch (JsonObject.getInt("errno")) {
                                case 0:
                                    // On errno 0 a second dialog is shown. Pressing its THANK YOU
                                    // button dismisses both it and the feedback dialog, so the
                                    // typed text is discarded only after a successful send.
                                    final AlertDialog.Builder alert_button_builder =
                                            new AlertDialog.Builder(activity);
                                    alert_button_builder.setPositiveButton("THANK YOU",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    alertDialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert_dialog = alert_button_builder.create();
                                    alert_dialog.show();
                                    break;
                                // Code 1000 shows a toast and leaves the feedback dialog open so
                                // the text can be changed. Any errno other than 0 and 1000 gives
                                // no visible response.
                                case 1000: // There is unavailable strings.
                                    Toast.makeText(activity, "There is unavailable strings.", Toast.LENGTH_SHORT).show();
                                    break;
                            } // end switch
                        } else {
                            Toast.makeText(activity, "Failed to load the data correctly.", Toast.LENGTH_SHORT).show();
                        } // end if

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "It does not have a network connection.\nPlease connect to the network.", Toast.LENGTH_SHORT).show();
                } // end if
            }
        });
        // The dialog is returned without being shown, so the caller must call show().
        return alertDialog;
    }


    /**
     * String (경로)를 받아서
     * 해당 경로에 있는 File(path)을 가져와
     * Bitmap로 변환해주는 역할을 함
     */
    public static Bitmap LoadBitmap(final String filename) {
        // Stays null unless decoding succeeds, which gives callers a single null check for every
        // failure.
        Bitmap image = null;

        try {
            // The name is URL-decoded and then ".JPG" is appended under PATH. For example, "a%20b"
            // resolves to PATH + "a b.JPG". The extension is uppercase, and file systems that
            // match case will not find a lowercase ".jpg".
            final File path = new File(SystemManager.PATH + URLDecoder.decode(filename, "UTF-8") + ".JPG");
            FileInputStream stream = new FileInputStream(path);
            // BitmapFactory.decodeStream returns null for data it cannot decode, so a corrupt file
            // also gives null rather than an exception.
            image = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * 해당 그룹에 대한 상세정보를 담고있는 CSV 파일을 읽어오는 부분
     * 현재 선택된 Goods(제품), Language(언어) 에 따라 상이함
     */
    public static List ReadCSV(final String filename) {
        // Returns null on any failure, so callers must handle null rather than expect an empty
        // list.
        List list = null;

        try {
            // The path is PATH, then goods, language and the file name plus ".csv". For example,
            // goods "refrigerator", language "ENGLISH" and name "error" read PATH +
            // "refrigerator/ENGLISH/error.csv".
            File file = new File(SystemManager.PATH + getGOODS() + "/" + getLANGUAGE() + "/" + filename + ".csv");
            CSVParser parser = new CSVParser(new FileInputStream(file));
            // The result is whatever CSVParser.Read returns for the whole file.
            list = parser.Read();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 네트워크 체크
     */
    public static boolean NetworkCheck(final Context context) {
        // True only when there is active network info, that network reports available, and either
        // the Wi-Fi or the mobile network reports connected. Every other path gives false.
        boolean conectado;
        ConnectivityManager conmag = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mNetworkInfo = conmag.getActiveNetworkInfo();
        if (conmag == null) {
            conectado = false;
        } else {
            if (mNetworkInfo == null) {
                conectado = false;
            } else {
                if (mNetworkInfo.isAvailable()) {
                    // Wi-Fi is checked before mobile, but either one being connected is enough.
                    // The order only decides which check runs first.
                    if (conmag.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                        conectado = true;
                    } else if (conmag.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                        conectado = true;
                    } else {
                        conectado = false;
                    }
                } else {
                    conectado = false;
                }
            }
        }
        return conectado;
    }

    /**
     * file 디렉토리 용량 가져온다(남아있는 용량)
     */
    public static long GetExternalMemorySize() {
        long size;
        // Requires write access, so a read-only mount counts as no storage here.
        if (isStorage(true)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are the block size times the available block count, both taken as long.
            // For example, 4096 × 1000 = 4,096,000 bytes.
            long blockSize = stat.getBlockSize();
            size = blockSize * stat.getAvailableBlocks();
        } else {
            // -1 tells callers that storage is not mounted for writing. MemorySize would show it
            // as "-1".
            size = -1;
        }
        return size;
    }

    /**
     * file 디렉토리가 있나 체크하는 부분
     */
    public static boolean isStorage(boolean requireWriteAccess) {
        boolean available = false;
        // "mounted" and "mounted_ro" are the values of Environment.MEDIA_MOUNTED and
        // MEDIA_MOUNTED_READ_ONLY. A read-only mount is accepted only when the caller does not
        // need to write.
        String state = Environment.getExternalStorageState();
        if ("mounted".equals(state))
            available = true;
        else if ((!requireWriteAccess) && ("mounted_ro".equals(state)))
            available = true;
        return available;
    }

    /**
     * 해당 경로에 있는 모든 파일 삭제
     */
    public static void DeleteFileAll(final String filename) {
        // Deletes everything under the given directory, depth first. listFiles returns null for a
        // plain file or a missing path, so in those cases nothing is deleted.
        final File del = new File(filename);
        File[] fl = del.listFiles();

        if (fl != null) {
            for (File item : fl) {
                // Subdirectories are emptied by recursion before their own delete call, because
                // File.delete fails on a directory that still has entries.
                if (item.isDirectory()) {
                    DeleteFileAll(item.getAbsolutePath());
                } else {
                    item.delete();
                }
            }
            // The directory itself is removed afterwards, except when the argument is exactly the
            // PATH string. In that case only its contents go and the data root stays. Recursive
            // calls pass absolute paths without the trailing "/", so nested directories never
            // match PATH and are always removed.
            if (!SystemManager.PATH.equals(filename)) {
                del.delete();
            }
        }
    }

    /**
     * 메모리 사이즈 표기
     */
    public static String MemorySize(long size) {
        // Divides by 1024 at most twice, truncating each time, so the largest unit is MB. For
        // example, 5,242,880 becomes 5120, then 5, giving "5MB". 1,500,000 becomes 1464, then 1,
        // giving "1MB".
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Commas are inserted from the right every three digits. For example, 3,221,225,472 bytes
        // reduce to 3072 MB, and offset 1 turns "3072" into "3,072MB". Values under 1024 keep no
        // suffix, so 1023 becomes "1,023".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * URL 뒤에 붙는 파라미터 추가
     */
    public static String EncodeURL(final String strURL, final Properties map) {
        // With no parameters the URL is returned unchanged, without a "?".
        if (map == null || map.isEmpty())
            return strURL;
        else {
            StringBuilder request = new StringBuilder(256);
            // Properties is a Hashtable, so names come out in hash order, not insertion order. The
            // query order is therefore not fixed, though each pair is complete.
            Enumeration names = map.propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                String value = map.getProperty(name);
                try {
                    // Names and values are form-encoded in UTF-8, where a space becomes "+". For
                    // example, bpid "a b" and cmd "2004" give a query like "cmd=2004&bpid=a+b", in
                    // either order.
                    request.append(URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // "&" is added only while more names remain, so the query never ends with a
                // separator.
                if (names.hasMoreElements()) request.append("&");
            }
            return strURL + "?" + request.toString();
        }
    }

    /**
     * DB 쿼리작성시 사용될 '' 감싸주는 함수
     */
    public static String EncodeQuery(final String val) {
        // 값 안의 작은따옴표는 두 번 써서 이스케이프한다.
        String escaped = (val == null) ? null : val.replace("'", "''");
        // Single quotes inside the value are doubled, then the whole value is wrapped in quotes.
        // For example, O'Neil becomes 'O''Neil'. A null value gives the four characters 'null'.
        return "'" + escaped + "'";
    }

    /**
     * The SHA-256 of a password, in hex, kept in place of the password for the offline login.
     */
    public static String PasswordHash(final String password) {
        try {
            // A null password throws NullPointerException here. SHA-256 and UTF-8 are both
            // required on every Java platform, so the catch below only rethrows as
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            // The signum 1 keeps the number non-negative. BigInteger drops leading zero bytes, so
            // %064x pads back to the full 64 hex digits. For example, a digest starting with byte
            // 00 still yields a string starting with "00".
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


    /*=======================================*/
    /*       SVC TERM OF USE & POLICY        */
    /*=======================================*/
    public static String SVC_TC() {
        // Returns fixed HTML markup for the terms-of-service text, built from concatenated
        // literals. new String gives a distinct object on each call with the same characters.
        return new String(
                        "\n" +
                        "    <meta charset=\"utf-8\">\n" +
                        "<p><strong>SVC TERMS OF SERVICE</strong></p>\n" +
                        "<p>\n" +
                        "<strong>\n" +
                        "IMPORTANT – READ CAREFULLY. THESE TERMS OF SERVICE (“TOS”) ARE A LEGAL AGREEMENT BETWEEN YOU AND SAMSUNG ELECTRONICS CO., LTD. AND ITS AFFILIATES (COLLECTIVELY, “SAMSUNG”) FOR THE SVC APPLICATION AND ANY RELEVANT SOFTWARE OR DOCUMENTATION THEREOF (COLLECTIVELY, THE “SERVICE”) PROVIDED BY SAMSUNG OR ITS THIRD PARTY SUPPLIERS OR LICENSORS. BY AGREEING TO THESE TOS OR BY INSTALLING OR OTHERWISE USING THE SERVICE, YOU AGREE TO BE BOUND BY THESE TOS. IF YOU DO NOT AGREE TO THE TOS, THEN DO NOT INSTALL OR USE THE SERVICE.\n" +
                        "</strong>\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>SERVICE DESCRIPTION</strong><br>\n" +
                        "You can browse and access information on Samsung products in a clear and straightforward layout.  And major features are listed below.<br>\n" +
                        "•	Simple Search - you can search for products by product name and model code<br>\n" +
                        "•	Barcode Search - you can search for products by scanning barcodes<br>\n" +
                        "•	Access product information, including images and specification, repair tips, error code and symptoms<br>\n" +
                        "</p>\n" +
                        "\n" +
                        "<p>\n" +
                        "<strong>1.	Grant of License</strong><br>\n" +
                        "Subject to the terms of these TOS, you are granted a limited, non-exclusive, and revocable license to install, access and use the SERVICE. The services and features provided by the SERVICE or Update (defined below) thereto may vary or be limited depending on certain factors, including, without limitation, your country, device, operating system, or network operator. If you are 13 or older but under the age of 18, you represent that you have reviewed these TOS with your parent or legal guardian and that you and your parent or guardian understands and consents to the terms and conditions of these TOS. If you are a parent or guardian permitting a person under the age of 18 (\"Minor\") to use the SERVICE, you agree to: (i) supervise the Minor's use of the SERVICE; (ii) assume all risks associated with the Minor’s use of the SERVICE, (iii) assume any liability resulting from the Minor’s use of the SERVICE; (iv) ensure the accuracy and truthfulness of all information submitted by the Minor; and (v) assume responsibility and are bound by this Agreement for the Minor’s access and use of the SERVICE.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>2.	Reservation of Rights and Ownership</strong><br>\n" +
                        "This SERVICE includes software and data provided by third parties. You acknowledge that the SERVICE is proprietary to Samsung and its licensors, and protected under applicable copyright and other intellectual property laws and treaties. These TOS and your use of the SERVICE do not grant you any ownership interest in or to the SERVICE, and you are granted only a limited license to use that is revocable in accordance with the terms of these TOS. You may not use the SERVICE to reproduce copyrighted materials, or materials you do not have the right or legal approval for reproduction.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>3.	Restrictions</strong><br>\n" +
                        "You may not (i) reverse engineer, decompile, disassemble, or otherwise attempt to discover the source code or algorithms of the SERVICE; (ii) modify or disable any features of the SERVICE; (iii) create derivative works based on the SERVICE, except to the extent that your local law requires you to be able to do so; (iv) rent, lease, lend, sublicense or provide commercial hosting services with the SERVICE; (v) infringe our intellectual property rights or those of any third party in relation to your use of the SERVICE (to the extent that such use is not licensed by this Agreement); (vi) use the SERVICE in any unlawful manner, for any unlawful purpose, or in any manner inconsistent with these TOS, or act fraudulently or maliciously, for example, by hacking into or inserting malicious code, including viruses, or harmful data, into the SERVICE or any operating system; (vii) use the SERVICE in a way that could damage, disable, overburden, impair or compromise our systems or security or interfere with other users; and (viii) collect or harvest any information or data from the SERVICE or our systems or attempt to decipher any transmissions to or from the servers running the SERVICE.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>4.	Update, Change or Suspension of the SERVICE</strong><br>\n" +
                        "Samsung may, at any time, provide or make available updates or upgrades to the SERVICE (“Updates”), including without limitation bug fixes, service enhancements, new features, deletion of existing functions, or modification of the SERVICE. Updates will be governed by these TOS unless separate terms and conditions are provided with such Updates, in which case that separate terms and conditions shall govern the Updates. Updates for security software or critical bug fixes or other important Updates may be automatically downloaded and installed given the importance of receiving such Updates in a timely manner.\n" +
                        "Samsung expressly reserves the right to change, suspend, remove, limit the use of or disable the access to the SERVICE or any portion thereof at any time without notice or liability. \n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>5.	Third Party Services and Content </strong><br>\n" +
                        "Third party services and/or content may also be available to you through the SERVICE. To the extent permitted by law, Samsung disclaims any warranty, condition or representation in respect of any third party services or content in any aspects including, but not limited to, quality, accuracy, effectiveness, lack of viruses, non-infringement of third party rights and compliance of any applicable laws or regulations. The use of third party services and contents may be governed by such third party provider’s terms of use, license agreement, privacy policy, or other such agreement. Certain portions of the SERVICE may be subject to open source licenses, in which the terms of such open source licenses may precede the terms of these TOS with respect to that portion of the SERVICE.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>6.	Consent for Collection and Use of Data</strong><br>\n" +
                        "You acknowledge and agree that Samsung and/or parties that are entrusted by Samsung may collect and use information necessary to provide the SERVICE and Updates, improve or enhance the SERVICE. At all times your information will be treated in accordance with the SVC Privacy Policy.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>7.	Data Access </strong><br>\n" +
                        "Some features of the SERVICE may require your mobile device to have access to the internet and may be subject to restrictions imposed by your network or internet provider. The SERVICE may require access through your mobile network, which may result in additional charges depending on your payment plan.  In addition, your enjoyment of some features of the SERVICE may be affected by the suitability and performance of your device hardware or data access. \n" +
                        "8.	Compliance with Law  \n" +
                        "You acknowledge and agree to comply with any and all applicable laws and regulations in using the SERVICE including without limitation, all applicable export restriction laws and regulations. \n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>9.	Termination </strong><br>\n" +
                        "These TOS are effective until terminated. You can terminate these TOS by ceasing your use of the SERVICE, and uninstalling, deleting and returning all related software, documentations and other materials provided by Samsung, including backup copies thereof. Should you not comply with these TOS, your rights based on these TOS will be automatically terminated without notice from Samsung. Upon termination of these TOS, you must immediately cease all use of the SERVICE. For the purpose of clarity, Samsung may terminate these TOS and the SERVICE with notice to you (e.g., service website, pop-up through application, email or etc.).\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>10.	Disclaimer of Warranty </strong><br>\n" +
                        "TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW, THE SERVICE IS PROVIDED “AS IS” AND ON AN “AS AVAILABLE” BASIS, WITHOUT WARRANTIES OR CONTRACTUAL CONDITIONS OF ANY KIND FROM SAMSUNG, EITHER EXPRESS OR IMPLIED. TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW, SAMSUNG DISCLAIMS ALL WARRANTIES OR OTHER TERMS EXPRESSED, IMPLIED, OR STATUTORY, INCLUDING, BUT NOT LIMITED TO, IMPLIED WARRANTIES OR TERMS OF MERCHANTABILITY, SATISFACTORY QUALITY, FITNESS FOR A PARTICULAR PURPOSE, RELIABILITY OR AVAILABILITY, ACCURACY, LACK OF VIRUSES, QUIET ENJOYMENT, NON INFRINGEMENT OF THIRD PARTY RIGHTS OR OTHER VIOLATION OF RIGHTS. SOME JURISDICTIONS DO NOT ALLOW EXCLUSIONS OR LIMITATIONS OF IMPLIED WARRANTIES, SO THE ABOVE EXCLUSIONS OR LIMITATIONS MAY NOT APPLY TO YOU. NO ADVICE OR INFORMATION, WHETHER ORAL OR WRITTEN, OBTAINED BY YOU FROM SAMSUNG OR ITS AFFILIATES SHALL BE DEEMED TO ALTER THIS DISCLAIMER BY SAMSUNG OF WARRANTY REGARDING THE SERVICE, OR TO CREATE ANY WARRANTY OF ANY SORT FROM SAMSUNG. \n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>11.	Limitation of Liability </strong><br>\n" +
                        "SAMSUNG WILL NOT BE LIABLE FOR ANY DAMAGES OF ANY KIND ARISING OUT OF OR RELATING TO THE USE OR THE INABILITY TO USE THE SERVICE, ITS CONTENT OR FUNCTIONALITY, INCLUDING, BUT NOT LIMITED TO, DAMAGES CAUSED BY OR RELATED TO ERRORS, OMISSIONS, INTERRUPTIONS, DEFECTS, DELAY IN OPERATION OR TRANSMISSION, COMPUTER VIRUS, FAILURE TO CONNECT, NETWORK CHARGES, AND ALL OTHER DIRECT, INDIRECT, SPECIAL, INCIDENTAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES EVEN IF SAMSUNG HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. SOME JURISDICTIONS DO NOT ALLOW THE EXCLUSION OR LIMITATION OF INCIDENTAL OR CONSEQUENTIAL DAMAGES, SO THE ABOVE EXCLUSIONS OR LIMITATIONS MAY NOT APPLY TO YOU. NOTWITHSTANDING THE FOREGOING, SAMSUNG’S TOTAL LIABILITY TO YOU FOR ALL LOSSES, DAMAGES, CAUSES OF ACTION, INCLUDING BUT NOT LIMITED TO THOSE BASED ON CONTRACT, TORT, OR OTHERWISE, ARISING OUT OF YOUR USE OF THE SERVICE, OR ANY OTHER PROVISION OF THESE TOS, SHALL NOT EXCEED THE AMOUNT YOU PAID SAMSUNG SPECIFICALLY FOR THIS SERVICE. THE FOREGOING LIMITATIONS, EXCLUSIONS, AND DISCLAIMERS IN THESE TOS SHALL APPLY TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW, EVEN IF ANY REMEDY FAILS ITS ESSENTIAL PURPOSE. NOTHING IN THESE TERMS SHALL LIMIT SAMSUNG’S LIABILITY FOR DEATH OR PERSONAL INJURY CAUSED BY SAMSUNG’S NEGLIGENCE, OR FOR FRAUD, OR FOR ANYTHING ELSE WHICH CANNOT BE LIMITED OR EXCLUDED BY APPLICABLE LAW. You acknowledge that the above provisions of clauses 10 and 11 are reasonable given the benefits of the Services and you will accept such risk and/or insure accordingly. \n" +
                        "IT IS ESSENTIAL THAT YOU BACK UP YOUR DATA ON YOUR DEVICE BEFORE USING THE SERVICES TO AVOID LOSING ANY DATA.  SAMSUNG SHALL NOT BE LIABLE FOR ANY DATA YOU LOSE AS A RESULT OF YOUR USE OF THE SERVICES.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>12.	Indemnification </strong><br>\n" +
                        "You agree to indemnify, defend, and hold harmless SAMSUNG, its contractors, employees, and agents from any claims, losses, damages, liabilities (including legal fees and expenses) arising out of your use of the SERVICE, your violation of the rights of any third party, or any breach of these TOS.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>13.	Applicable Law </strong><br>\n" +
                        "These TOS are governed by the laws of the jurisdiction where you are a resident, without regard to its conflict of law provisions. These TOS shall not be governed by the UN Convention on Contracts for the International Sale of Goods, the application of which is expressly excluded. \n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>14.	Dispute Resolution  </strong><br>\n" +
                        "If a dispute, controversy or difference arising in any way from these TOS or your use of the SERVICE is not amicably settled, it shall be subject arbitration proceedings under the arbitration rules of the International Chamber of Commerce in the place of the respondent. Notwithstanding the foregoing, Samsung may apply for injunctive remedies (or an equivalent type of urgent legal relief) in any court of competent jurisdiction. \n" +
                        "</p>\n" +
                        "<p>\n" +
                        "<strong>15.	Entire Agreement </strong><br>\n" +
                        "These TOS are the entire agreement between you and Samsung relating to the SERVICE and supersede all prior or contemporaneous oral or written communications, proposals and representations with respect to the SERVICE or any other subject matter covered by these TOS. If any provision of these TOS is held to be void, invalid, unenforceable or illegal, the other provisions shall continue in full force and effect.\n" +
                        "</p>\n" +
                        "<p>\n" +
                        "[Date of the first connection]\n" +
                        "</p>"
        );
    }


    /**
     * Returns fixed HTML markup for the privacy policy. Like SVC_TC, it takes no input and its
     * text is the same on every call, ending in a run of newline characters.
     */
    public static String SVC_PP(){
        return new String(
                "<center><p><strong>SVC PRIVACY POLICY</strong></p></center><strong></strong>\n"
             + "<p>Effective: [App Install date]</p>\n"
             + "<p>\n"
             + "<strong>\n"
             + "Samsung Electronics Co., Ltd. and the Samsung Electronics entity in your country/region, as identified below at “Contact” [TBC] (together “Samsung,” “we,” “us,” “our”) knows how important privacy is to our own employees as well as those of our partners, and we strive to be clear about how we collect, use, disclose, transfer and store your information. This Privacy Policy describes how we collect and use information via the SVC application (“SVC”).\n"
             + "</strong>\n"
             + "</p>\n"
             + "<p>\n"
             + "<strong>\n"
             + "It is important that you check back often for updates to the Privacy Policy. If we update the Privacy Policy, we will let you know about changes we consider to be material via email provided that you have given us your email address or via SVC, and seek your consent to the new version of the Privacy Policy. You can check the “effective date” posted at the top to see when the Privacy Policy was last updated.\n"
             + "We may collect the following types of information from you (and where the information is provided by you directly, you confirm you have the authority to provide it):\n"
             + "</strong><br>\n"
             + "•	information that you provide directly during the registration process: your name, email address, Authorised Service Centre account number, and your ID number;<br>\n"
             + "•	information collected by cookies stored on your device (see below);<br>\n"
             + "•	information about the device you use to access SVC: hardware model, IMEI number, MAC address, IP address, operating system version, and settings of the device you use to access the SVC application; and<br>\n"
             + "•	information about how you use SVC (time, frequency and date of use).<br>\n"
             + "</p>\n"
             + "\n"
             + "<p>\n"
             + "<strong>We may use information we collect for the following purposes:</strong><br>\n"
             + "•	to verify that you are an authorised Samsung engineer;<br>\n"
             + "•	to provide you with the SVC services that you have requested, and in particular to provide you with a library of technical information to assist you when repairing Samsung products;<br>\n"
             + "•	to provide maintenance services and to maintain a sufficient level of security on SVC; and<br>\n"
             + "•	otherwise where you have expressly consented to us using the information.<br>\n"
             + "</p>\n"
             + "\n"
             + "<p>\n"
             + "<strong>We do not disclose your information to third parties for their own independent marketing or business purposes without your consent. However, we may share your information with the following entities:</strong><br>\n"
             + "•	Samsung affiliates (as data processors);<br>\n"
             + "•	other parties, where necessary:<br>\n"
             + "(i)	to comply with the law or respond to compulsory legal process (such as a search warrant or other court order);<br>\n"
             + "(ii)	to verify or enforce compliance with the policies governing use of SVC;<br>\n"
             + "(iii)	to protect the rights, property, or safety of Samsung, or any of our respective affiliates, business partners, employees or customers;<br>\n"
             + "(iv)	as part of a merger or transfer, or in the event of a bankruptcy; or<br>\n"
             + "(v)	with other third parties when you consent to or request such sharing.<br>\n"
             + "</p>\n"
             + "<p>\n"
             + "We have put in place reasonable technical and organizational measures to safeguard the personal information we collect in connection with the SVC application. However, please note that although we take reasonable steps to protect your information, no website, Internet transmission, computer system or wireless connection is completely secure.\n"
             + "</p>\n"
             + "<p>\n"
             + "The data that we collect from you may be transferred to, and stored at, a destination outside the European Economic Area (EEA), including but not limited to South Korea. By submitting your personal data, you agree to this transfer, storing or processing. We will take all steps reasonably necessary to ensure that your data is treated securely and in accordance with this privacy policy.\n"
             + "</p>\n"
             + "<p>\n"
             + "You have the right to request details about the information we collect about you and to correct inaccuracies in that information. We may decline to process requests that are not required by local law. If you would like to make a request to access your information, please contact us at:\n"
             + "</p>\n"
             + "<p>\n"
             + "If you request deletion of personal information, you acknowledge that you may not be able to access or use the SVC application and that residual personal information may continue to reside in Samsung's records and archives to the extent permitted by law for some time. You understand that, despite your request for deletion, Samsung reserves the right to keep your personal information, or a relevant part of it, if Samsung has suspended, limited, or terminated your access to the website for violating applicable Samsung terms of use, when necessary to protect the rights, property, or safety of Samsung, or any of our respective affiliates, business partners, employees or customers.\n"
             + "</p>\n"
             + "<p>\n"
             + "We retain information about you only for so long as is necessary for the purpose for which it was collected, or as required or permitted under any contract or by applicable law.\n"
             + "</p>\n"
             + "\n"
             + "<p>\n"
             + "<strong>Cookies</strong>\n"
             + "We may use cookies in certain areas of SVC. Cookies are small files that store information on your device. They enable the entity that put the cookie on your device to recognize you across different websites, services, devices, and/or browsing sessions. Cookies serve many useful purposes. For example, cookies can remember your sign-in credentials so you don’t have to enter those credentials every time you log on to the SVC application.\n"
             + "</p>\n"
             + "<p>\n"
             + "The operating system of your device may allow you to controls the use of cookies. Please note, however, that some SVC functions may be designed to work using cookies and that disabling cookies may affect your ability to use those services, or certain parts of them.\n"
             + "</p>\n"
             + "<p>\n"
             + "By accessing and using SVC, you consent to the storage of cookies, other local storage technologies, beacons and other information on your devices. You also consent to the access of such cookies, local storage technologies, beacons and information by us and by the third parties mentioned above.\n"
             + "</p>\n"
             + "<p>\n"
             + "<strong>Contact</strong>\n"
             + "If you have any questions regarding this policy, please contact us at: \n"
             + "[SVC contact details]\n"
             + "</p>\n\n\n\n\n\n\n\n\n"
        );
    }

}
