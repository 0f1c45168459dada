/*
 * Stand-in for the device SDK, whose native library can't be had. It keeps its own accounts, each
 * with its devices (id, user, password, channels) and their online state, logs devices in, plays
 * them (pause, capture to a picture file), reads and writes their configs (devices/<id>.json beside
 * this file), lets a new device join the phone's router and an account, and answers each request
 * through the IFunSDKResult registered under the given user handle, on the main looper (msg.what
 * from EUIMSG).
 */
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FunSDK {
    /** arg1 of a login with an unknown name or a wrong password. */
    public static final int EE_PASSWORD_NOT_VALID = -301;
    /** arg1 of a device login with a wrong device password. */
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    /** arg1 of a request for a device, player or config this SDK does not have. */
    public static final int EE_NOT_FOUND = -404;
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static final Map<String, SDBDeviceInfo[]> DEVICES = new HashMap<>();
    private static final Set<String> ONLINE = new HashSet<>();
    private static final Map<String, SDBDeviceInfo> BY_ID = new HashMap<>();
    private static final Map<String, String> LOCAL_PASSWORDS = new HashMap<>();
    private static final Map<Integer, IFunSDKResult> USERS = new HashMap<>();
    /** Open streams: player handle to its device. */
    private static final Map<Integer, String> PLAYERS = new HashMap<>();
    /** Each device's configs by name, read from its JSON file at first use. */
    private static final Map<String, JsonObject> CONFIGS = new HashMap<>();
    private static int lastUser, lastPlayer;

    static {
        account("demo", "demo1234", new SDBDeviceInfo("a1b2c3d4e5f60718", "Front door", "admin", "cam1234"),
                new SDBDeviceInfo("a1b2c3d4e5f60729", "Garage", "admin", "cam5678"));
        account("empty", "empty1234");
        ONLINE.add("a1b2c3d4e5f60718");
        BY_ID.get("a1b2c3d4e5f60718").channelCount = 2;
    }

    private static void account(String name, String password, SDBDeviceInfo... devices) {
        PASSWORDS.put(name, password);
        DEVICES.put(name, devices);
        for (SDBDeviceInfo device : devices) {
            BY_ID.put(device.devId, device);
        }
    }

    /** No translations here: a text is shown as given. */
    public static String TS(String key) {
        return key;
    }

    public static synchronized int RegUser(IFunSDKResult result) {
        USERS.put(++lastUser, result);
        return lastUser;
    }

    public static synchronized void UnRegUser(int user) {
        USERS.remove(user);
    }

    public static int SysGetDevList(int user, String name, String password, int seq) {
        boolean valid = password.equals(PASSWORDS.get(name));
        // Copies, so what the app changes in its records (a password it is given) is not the device's.
        SDBDeviceInfo[] devices = valid ? Arrays.stream(DEVICES.get(name)).map(device -> {
            SDBDeviceInfo copy = new SDBDeviceInfo(device.devId, device.devName, device.loginName, device.loginPsw);
            copy.channelCount = device.channelCount;
            return copy;
        }).toArray(SDBDeviceInfo[]::new) : null;
        account = valid ? name : account;
        answer(user, EUIMSG.SYS_GET_DEV_INFO_BY_USER, valid ? devices.length : EE_PASSWORD_NOT_VALID, seq, null, devices);
        return 0;
    }

    public static int SysGetDevState(int user, String devId, int seq) {
        answer(user, EUIMSG.SYS_GET_DEV_STATE, ONLINE.contains(devId) ? 1 : 0, seq, devId, null);
        return 0;
    }

    /** Cloud platform sign-up of the app: 0, or -1 when its uuid, key or secret is empty. */
    public static int XMCloundPlatformInit(String uuid, String appKey, String appSecret, int movedCard) {
        return uuid.isEmpty() || appKey.isEmpty() || appSecret.isEmpty() ? -1 : 0;
    }

    public static synchronized void DevSetLocalPwd(String devId, String user, String password) {
        LOCAL_PASSWORDS.put(devId, password);
    }

    /** Answers DEV_LOGIN: 0, or EE_DVR_PASSWORD_NOT_VALID for a wrong password. Unknown device: -1. */
    public static int DevLogin(int user, String devId, String name, String password, int seq) {
        SDBDeviceInfo device = BY_ID.get(devId);
        if (device == null) {
            return -1;
        }
        boolean valid = device.loginName.equals(name) && device.loginPsw.equals(password);
        answer(user, EUIMSG.DEV_LOGIN, valid ? 0 : EE_DVR_PASSWORD_NOT_VALID, seq, devId, null);
        return 0;
    }

    public static int GetDevChannelCount(String devId) {
        SDBDeviceInfo device = BY_ID.get(devId);
        return device == null ? 0 : device.channelCount;
    }

    /**
     * Opens a stream of a known device and channel for a registered user; START_PLAY follows, and
     * for a device of more than one lens FRAME_INFO with its current sensor.
     */
    public static synchronized int MediaRealPlay(int user, String devId, int channel, int streamType, Object view, int seq) {
        SDBDeviceInfo device = BY_ID.get(devId);
        if (!USERS.containsKey(user) || device == null || channel < 0 || channel >= device.channelCount) {
            return -1;
        }
        PLAYERS.put(++lastPlayer, devId);
        answer(user, EUIMSG.START_PLAY, lastPlayer, seq, devId, null);
        JsonObject sensors = configs(devId).getAsJsonObject("SensorInfo");
        if (sensors != null && sensors.get("sensorCount").getAsInt() > 1) {
            MultiLensParam frame = new MultiLensParam();
            frame.st_1_sensorMain = sensors.get("curSensor").getAsInt();
            answer(user, EUIMSG.FRAME_INFO, 0, seq, devId, frame);
        }
        return lastPlayer;
    }

    public static synchronized int MediaStop(int player) {
        return PLAYERS.remove(player) == null ? -1 : 0;
    }

    /** Pauses (pause 1) or resumes (0) an open stream; PAUSE_PLAY answers with that state. */
    public static synchronized int MediaPause(int user, int player, int pause, int seq) {
        if (!PLAYERS.containsKey(player)) {
            return EE_NOT_FOUND;
        }
        answer(user, EUIMSG.PAUSE_PLAY, pause, seq, PLAYERS.get(player), null);
        return 0;
    }

    /** Writes the open stream's picture (a plain grey JPEG) to path; SAVE_IMAGE_FILE answers with it. */
    public static synchronized int MediaSnapImage(int user, int player, String path, int seq) {
        int result = EE_NOT_FOUND;
        if (PLAYERS.containsKey(player)) {
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            image.getGraphics().fillRect(0, 0, 64, 36);
            try {
                result = javax.imageio.ImageIO.write(image, "jpg", new File(path)) ? 0 : -1;
            } catch (IOException e) {
                result = -1;
            }
        }
        answer(user, EUIMSG.SAVE_IMAGE_FILE, result, seq, path, null);
        return 0;
    }

    /** Answers DEV_GET_JSON with the device's config of that name (pData: its JSON text). */
    public static int DevGetConfigByJson(int user, String devId, String name, int chnId, int seq) {
        int result = configCheck(devId, name);
        answer(user, EUIMSG.DEV_GET_JSON, result, seq, devId, result == 0 ? configs(devId).get(name).toString() : null);
        return 0;
    }

    /** Writes the members of json into the device's config of that name; DEV_SET_JSON answers. */
    public static int DevSetConfigByJson(int user, String devId, String name, String json, int chnId, int seq) {
        int result = configCheck(devId, name);
        if (result == 0) {
            JsonObject config = configs(devId).getAsJsonObject(name);
            for (Map.Entry<String, JsonElement> member : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                config.add(member.getKey(), member.getValue());
            }
        }
        answer(user, EUIMSG.DEV_SET_JSON, result, seq, devId, null);
        return 0;
    }

    /** 0, or EE_NOT_FOUND for an unknown device or config, EE_DVR_PASSWORD_NOT_VALID for a wrong local password. */
    private static synchronized int configCheck(String devId, String name) {
        SDBDeviceInfo device = BY_ID.get(devId);
        if (device == null) {
            return EE_NOT_FOUND;
        }
        if (!device.loginPsw.equals(LOCAL_PASSWORDS.get(devId))) {
            return EE_DVR_PASSWORD_NOT_VALID;
        }
        return configs(devId).has(name) ? 0 : EE_NOT_FOUND;
    }

    private static synchronized JsonObject configs(String devId) {
        return CONFIGS.computeIfAbsent(devId, id -> {
            try (Reader reader = new FileReader("stubs/com/lib/devices/" + id + ".json")) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                return new JsonObject();
            }
        });
    }

    // The phone area codes of the stand-in's regions, and the handle lookup CountryCodeManager uses.

    /** The handle of result: user when it is already registered for it, else a new registration. */
    public static synchronized int GetId(int user, IFunSDKResult result) {
        return USERS.get(user) == result ? user : RegUser(result);
    }

    /** Area code, phone number rule, region code, English and Armenian name, server of each region. */
    private static final String[][] AREAS = {
            {"+374", "^[0-9]{8}$", "AM", "Armenia", "Հայաստան", "https://am.service.example/"},
            {"+33", "^[67][0-9]{8}$", "FR", "France", "Ֆրանսիա", "https://eu.service.example/"},
            {"+1", "^[2-9][0-9]{9}$", "US", "United States", "ԱՄՆ", "https://us.service.example/"}};

    /** Answers SYS_GET_PHONE_SUPPORT_AREA_CODE with the rules and regions as JSON, names in language (hy or else English). */
    public static int SysGetPhoneSupportAreaCodeAndUrl(int user, String language, int seq) {
        JsonArray rules = new JsonArray();
        JsonArray regions = new JsonArray();
        for (String[] area : AREAS) {
            JsonObject rule = new JsonObject();
            rule.addProperty("areaCode", area[0]);
            rule.addProperty("rule", area[1]);
            rules.add(rule);
            JsonObject region = new JsonObject();
            region.addProperty("code", area[2]);
            region.addProperty("name", "hy".equals(language) ? area[4] : area[3]);
            region.addProperty("areaCode", area[0]);
            region.addProperty("url", area[5]);
            regions.add(region);
        }
        JsonObject json = new JsonObject();
        json.add("phoneRules", rules);
        json.add("regions", regions);
        answer(user, EUIMSG.SYS_GET_PHONE_SUPPORT_AREA_CODE, 0, seq, json.toString(), null);
        return 0;
    }

    // Router setup by QR code: a new device, on no account yet, reads the code, joins the router
    // and reports; the signed-in account can then take it.
    /** Milliseconds from the start of a setup to the report of the device that joined. */
    private static final int JOIN_DELAY_MS = 3000;
    /** Setups running: user handle to the handler that holds the report. */
    private static final Map<Integer, Handler> JOINS = new HashMap<>();
    /** The account of the last good login. */
    private static String account;

    static {
        SDBDeviceInfo device = new SDBDeviceInfo("a1b2c3d4e5f6073a", "Porch", "admin", "cam9012");
        BY_ID.put(device.devId, device);
    }

    /** After JOIN_DELAY_MS a device on no account answers DEV_SET_WIFI_BY_QR_CODE (pData: its SDBDeviceInfo). */
    public static synchronized int DevStartSetWiFiByQrCode(int user, int seq) {
        DevStopSetWiFiByQrCode(user);
        for (SDBDeviceInfo device : BY_ID.values()) {
            if (owner(device.devId) == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                JOINS.put(user, handler);
                handler.postDelayed(() -> answer(user, EUIMSG.DEV_SET_WIFI_BY_QR_CODE, 0, seq, device.devId, device), JOIN_DELAY_MS);
                break;
            }
        }
        return 0;
    }

    public static synchronized int DevStopSetWiFiByQrCode(int user) {
        Handler handler = JOINS.remove(user);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return 0;
    }

    /** Puts a device on no account on the signed-in one; answers SYS_ADD_DEVICE (arg1 0, or -1 if it can't). */
    public static synchronized int SysAddDevice(int user, String devId, int seq) {
        SDBDeviceInfo device = BY_ID.get(devId);
        boolean free = account != null && device != null && owner(devId) == null;
        if (free) {
            SDBDeviceInfo[] devices = Arrays.copyOf(DEVICES.get(account), DEVICES.get(account).length + 1);
            devices[devices.length - 1] = device;
            DEVICES.put(account, devices);
        }
        answer(user, EUIMSG.SYS_ADD_DEVICE, free ? 0 : -1, seq, devId, device);
        return 0;
    }

    private static String owner(String devId) {
        for (Map.Entry<String, SDBDeviceInfo[]> entry : DEVICES.entrySet()) {
            for (SDBDeviceInfo device : entry.getValue()) {
                if (device.devId.equals(devId)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
    // End of router setup by QR code.

    private static void answer(int user, int what, int arg1, int seq, String str, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IFunSDKResult result = USERS.get(user);
            if (result == null) {
                return;
            }
            MsgContent ex = new MsgContent();
            ex.seq = seq;
            ex.str = str;
            ex.pData = data;
            result.OnFunSDKResult(Message.obtain(null, what, arg1, 0), ex);
        });
    }
}
