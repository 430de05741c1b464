/*
 * Gives native game code access to Android device features and reports results back to it. The
 * game calls getValueForEvent with a valueEventType code to read a device or launch value
 * synchronously as a string. It calls onEvent with an eventType code and a string payload to
 * trigger an action. Most actions are queued through DeviceInfo.post and run later. Actions that
 * produce a result send it back through onEventCallBack, tagged with an eventType code. The native
 * methods declared here are the return path into the game for events, update progress and network
 * changes.
 */
package com.meldato.platform;

import android.net.Uri;
import android.os.Message;

import com.garratec.baidumap.BaiduMapUtils;
import com.meldato.util.DeviceInfo;
import com.meldato.util.NetworkManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Gamejni {

    /**
     * Reply channel for onEvent: eventCode is an eventType constant identifying the request, and
     * param is its string result, such as a file path, scanned text or distance.
     */
    public static native void onEventCallBack(int eventCode,String param);
    public static native void UserHeadCutOk();
    /**
     * QWYXUpdateManager calls this with download progress from 0 to 100, and with -1 when the
     * download fails.
     */
    public static native void updateVersion(int progress);
    /**
     * ZNetWorkReceiver feeds this with 1 or 0 for availability and the ConnectivityManager network
     * type.
     */
    public static native void onNetworkState(int onOff,int other);
    public static native String getChannelId();
    public static native void onp2gEvent(int eventIndex,String params);

    /**
     * p2g_paste_board shares the value 5 with eventType.on_getPasteBoard.
     */
    public static class p2gEvent {
        public static final int p2g_net_state = 0;
        public static final int p2g_paste_board = 5;
    }

    /**
     * Action codes that onEvent accepts as ev; replies sent from onEvent use these values as
     * eventCode. The numbering runs from 1 to 21 without gaps, and an ev value that matches no
     * case in onEvent is ignored.
     */
    public static class eventType{

        //  功能执行阶段
        public static final int on_install_app = 1;
        public static final int on_call_phone = 2;
        public static final int on_copyToClipboard = 3;
        public static final int on_openPicture = 4;
        public static final int on_getPasteBoard = 5;
        public static final int on_qrCamera = 6;
        public static final int on_saveToPhotos = 7;
        public static final int on_addNativePush = 8;
        public static final int on_deleteNativePush = 9;
        public static final int on_openWebview = 10;
        public static final int on_openPhoto = 11;
        public static final int on_openCamera = 12;
        public static final int on_updateVersion = 13;
        public static final int on_openWebviewVertical = 14;
        public static final int on_startAudioRecording = 15; // 语音记录
        public static final int on_stopAudioRecording = 16;
        public static final int on_playAudioSpeech = 17;
        public static final int on_closeWebview = 18;
        public static final int on_jsFuncCallback = 19;
        public static final int on_openBrowser = 20;
        public static final int on_getDistance = 21; // 获取距离
    }
    /**
     * Query codes 1 to 18 for getValueForEvent; the class is private, so native callers pass the
     * raw integers.
     */
    private static class valueEventType{
        public static final int value_sdCard = 1;
        public static final int value_IPAddress = 2;
        public static final int value_MacAddress = 3;
        public static final int value_iccid = 4;
        public static final int value_pkgName = 5;
        public static final int value_osName = 6;
        public static final int value_osVer = 7;
        public static final int value_mobileName = 8;
        public static final int value_imsi = 9;
        public static final int value_imei = 10;
        public static final int value_DeviceMemory = 11;
        public static final int value_OperatorType = 12;
        public static final int value_Version = 13;
        public static final int value_StartParam = 14;
        public static final int value_PowerLevel = 15;
        public static final int value_SignalType = 16;
        public static final int value_SignalStrength = 17;
        public static final int value_Location = 18;
    }

    /**
     * Reaches the same PlatformUtils.updateApp call as on_updateVersion, but runs it directly on
     * the caller's thread instead of queuing it through DeviceInfo.post.
     */
    public static void strongUpdateClient(String clientAddr){
        PlatformUtils.updateApp(clientAddr);
    }

    private static void removeNativePush(String jsonStr)
    {
        PlatformUtils.delNativePushMsg(0);
    }

    /**
     * Expects a JSON object with content and time fields, where time is in seconds. A missing
     * field or non-JSON input raises JSONException, which is only logged, and nativePushMsg is
     * then not called.
     */
    private static void addNativePush(String jsonStr)
    {

        try {

            JSONObject json = new JSONObject(jsonStr);

            String msg = json.getString("content");
            // The seconds value is turned into milliseconds: a time of "90" gives a firetime of
            // 90000, passed to nativePushMsg along with the app name and the content text.
            long firetime = Long.parseLong(json.getString("time")) * 1000;

            PlatformUtils.nativePushMsg(DeviceInfo.getAppName(),msg,firetime);

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * Answers synchronously on the calling thread. Codes with no case, and value_IPAddress, return
     * the initial empty string, while value_StartParam returns null when there is no stored start
     * parameter.
     */
    public static String getValueForEvent(final int value_event){

        String out = "";
        switch (value_event){

            case valueEventType.value_sdCard :
                out = PlatformUtils.getEnvironmentPath();
                break;
            case valueEventType.value_IPAddress:
                break;
            case valueEventType.value_MacAddress:
                out = DeviceInfo.getMacaddress();
                break;
            case valueEventType.value_iccid:
                out = DeviceInfo.getICCID();
                break;
            case valueEventType.value_pkgName:
                out = DeviceInfo.getPackageName();
                break;
            case valueEventType.value_osName:
                out = DeviceInfo.getOsName();
                break;
            case valueEventType.value_osVer:
                out = DeviceInfo.getOsver();
                break;
            case valueEventType.value_mobileName:
                out = DeviceInfo.getMobileName();
                break;
            case valueEventType.value_imsi:
                out = DeviceInfo.getIMSI();
                break;
            case valueEventType.value_imei:
                out = DeviceInfo.getIMEI();
                break;
            case valueEventType.value_DeviceMemory:
                out = DeviceInfo.getDeviceMemory();
                break;
            case valueEventType.value_OperatorType:
                // Appending to the empty string turns the operator type into its string form,
                // whatever its type.
                out += DeviceInfo.getOperatorType();
                break;
            case valueEventType.value_Version:
                out = DeviceInfo.getVersion();
                break;
            case valueEventType.value_StartParam:
                // Reading the start parameter also clears it, so a second request returns null
                // until ZStartParam.parse stores a new one.
                out = ZStartParam.getStartParamStr();
                break;
            case valueEventType.value_PowerLevel:
                out = "" + DeviceInfo.getPower();
                break;
            case valueEventType.value_SignalType:
                out = NetworkManager.getNetworkType();
                break;
            case valueEventType.value_SignalStrength:
                out = NetworkManager.getNetworkStrength()+"";
                break;
            case valueEventType.value_Location:
                out = BaiduMapUtils.getCoordinate();
                break;
        }


        return out;

    }

    /**
     * Distance requests are computed and answered before onEvent returns, on the caller's thread.
     * Every other code is wrapped in a Runnable handed to DeviceInfo.post, so onEvent returns
     * before that action runs, and any result arrives later through onEventCallBack.
     */
    public static void onEvent(final int ev,final String data){

        if (ev == Gamejni.eventType.on_getDistance) {

            // The Double result is sent with Double.toString; for example, 12.5 is sent as "12.5".
            Double distance = BaiduMapUtils.getDistance(data);

            onEventCallBack(Gamejni.eventType.on_getDistance, distance.toString());

            return;
        }

        DeviceInfo.post(new Runnable() {
            public void run() {

                switch (ev){

                    // No onEventCallBack is issued here, so any clipboard text reaches the game
                    // through some other path.
                    case Gamejni.eventType.on_getPasteBoard : // 取剪贴板文本

                        PlatformUtils.getPasteBoardText();

                        break;
                    case Gamejni.eventType.on_install_app :// 安装 apk

                        // data is used as the filesystem path of the package file.
                        PlatformUtils.installAPK(new File(data));

                        break;
                    case Gamejni.eventType.on_copyToClipboard :// 复制字符串到剪贴板

                        PlatformUtils.copyToClipboard(data);

                        break;
                    case Gamejni.eventType.on_call_phone :// 打电话

                        PlatformUtils.callPhone(data);

                        break;
                    case Gamejni.eventType.on_qrCamera :// 二维码

                        // The callback treats msg.obj as the scanned text String and forwards it
                        // unchanged under on_qrCamera.
                        PlatformUtils.openQRcamera(new PlatformUtils.PlatformCallback() {

                            @Override
                            public void handleMessage(Message msg) {
                                String qrText = (String) msg.obj;

                                onEventCallBack(Gamejni.eventType.on_qrCamera, qrText);

                            }

                        });

                        break;
                    // Both codes open the photo picker, and both reply with on_openPhoto, so a
                    // caller that sent on_openPicture must listen for code 11.
                    case Gamejni.eventType.on_openPicture :
                    case Gamejni.eventType.on_openPhoto ://系统选择相册输出相册图片路径字符串
                        PlatformUtils.openPhoto(true, new PlatformUtils.PlatformCallback() {

                            @Override
                            public void handleMessage(Message msg) {

                                Uri uri = (Uri) msg.obj;

                                // Only the path component of the Uri is sent back, not the full
                                // Uri string; a Uri whose path is /x/y.jpg sends "/x/y.jpg".
                                String path = uri.getPath();

                                onEventCallBack(Gamejni.eventType.on_openPhoto, path);

                            }

                        });

                        break;
                    case Gamejni.eventType.on_saveToPhotos :

                        PlatformUtils.saveToPhotos(new File(data));

                        break;
                    case Gamejni.eventType.on_addNativePush :

                        // data is the JSON payload with content and time that addNativePush
                        // parses.
                        addNativePush(data);

                        break;
                    case Gamejni.eventType.on_deleteNativePush :

                        removeNativePush(data);

                        break;
                    case Gamejni.eventType.on_openWebview :
                        PlatformUtils.openWebview(data);
                        break;

                    case Gamejni.eventType.on_openWebviewVertical  :
                        PlatformUtils.openPortraitWebview(data);
                        break;

                    case Gamejni.eventType.on_openCamera :

                        // Handled like the photo picker: a Uri is taken from msg.obj and only its
                        // path is returned, but the reply uses the on_openCamera code.
                        PlatformUtils.openCamera(true, new PlatformUtils.PlatformCallback() {

                            @Override
                            public void handleMessage(Message msg) {

                                Uri uri = (Uri) msg.obj;

                                String path = uri.getPath();

                                onEventCallBack(Gamejni.eventType.on_openCamera, path);

                            }

                        });

                        break;
                    case Gamejni.eventType.on_updateVersion :

                        PlatformUtils.updateApp(data);

                        break;

                    // Recording is split across two codes: 15 starts with data as its argument,
                    // and 16 stops without using data.
                    case Gamejni.eventType.on_startAudioRecording :

                        PlatformUtils.iflyRecordStart(data);

                        break;

                    case Gamejni.eventType.on_stopAudioRecording :

                        PlatformUtils.iflyRecordStop();

                        break;

                    case Gamejni.eventType.on_playAudioSpeech :

                        PlatformUtils.playAudio(data);

                        break;

                    case Gamejni.eventType.on_closeWebview :

                        PlatformUtils.closeWebDialog();

                        break;

                    case Gamejni.eventType.on_jsFuncCallback :

                        PlatformUtils.androidTojs(data);

                        break;

                    case Gamejni.eventType.on_openBrowser :

                        PlatformUtils.openBrowser(data);
                        break;
                }
            }
        });

    }



}
