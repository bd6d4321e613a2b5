/*
 * Keeps the logged-in user's profile as one process-wide cached instance, loaded through
 * SerializeObject.readObject. getInstance loads it lazily. When the stored device id is 0,
 * getInstance recovers the id by scanning the external DCIM folder for a name with the ".WXY"
 * prefix and decrypting the rest. saveObject clears the cached state and stored record, writes
 * this object, makes it the cache, and creates that ".WXY" directory from the encrypted device id.
 * Bound platforms live in bind_list and travel as JSON array text through getStr_bind_list and
 * setStr_bind_list.
 */
package com.welsario.model;

import android.os.Environment;

import com.welsario.base.BaseApplication;
import com.welsario.base.ExcludeField;
import com.welsario.base.SerializeObject;
import com.welsario.httpentity.GroupRespListProxy;
import com.welsario.utils.AESCryptUtils;
import com.welsario.utils.AppUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserInfoEntity extends SerializeObject {

    /**
     * Values for alumni_status; a new instance starts at ALUMNI_STATUS_NONE (-1).
     */
    @ExcludeField
    public static final int ALUMNI_STATUS_NONE = -1;
    @ExcludeField
    public static final int ALUMNI_STATUS_REVIEW = 0;
    @ExcludeField
    public static final int ALUMNI_STATUS_QUALIFY = 1;
    @ExcludeField
    public static final int ALUMNI_STATUS_REJECT = 2;
    @ExcludeField
    public static final int ALUMNI_STATUS_DELETE = 3;

    /**
     * Lower-case platform keys. isBinded compares with exact String.equals, so a lookup only
     * succeeds with the same spelling and case as stored in bind_list.
     */
    @ExcludeField
    public static final String PLATFORM_QQ = "qq";
    @ExcludeField
    public static final String PLATFORM_WECHAT = "wechat";
    @ExcludeField
    public static final String PLATFORM_SINA = "weibo";
    @ExcludeField
    public static final String PLATFORM_FACE_BOOK = "facebook";
    @ExcludeField
    public static final String PLATFORM_TWITTER = "twitter";

    @ExcludeField
    public static final int IS_ALUMNI = 1;

    /**
     * Shared cache: getInstance fills it, saveObject points it at the saved object, and
     * clearUserInfo resets it to null.
     */
    @ExcludeField
    private static UserInfoEntity user = null;

    public static UserInfoEntity getInstance() {
        // Storage is read only on the first call or after clearUserInfo has reset the cache.
        if (user == null) {
            user = (UserInfoEntity) readObject(UserInfoEntity.class);
            // A zero device id means none is stored, so the id is looked for among the names in
            // the DCIM folder of external storage.
            if (user.getDev_id() == 0) {
                String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
                File destDir = new File(filepath);
                String[] flist = destDir.list();
                // File.list gives null when the folder is missing or unreadable, and the id then
                // stays 0.
                if (flist != null)
                    for (String f : flist) {
                        // Every name with the prefix is tried in turn: the text after ".WXY" is
                        // decrypted and parsed as an int. The last match therefore decides the
                        // result, and a later entry that fails resets the id to 0 even if an
                        // earlier one succeeded.
                        if (f.startsWith(".WXY")) {
                            try {
                                user.setDev_id(Integer.parseInt(AESCryptUtils.decrypt(f.substring(".WXY".length()))));
                            } catch (Exception e) {
                                e.printStackTrace();
                                user.setDev_id(0);
                            }
                        }
                    }
            }
        }

        return user;
    }

    /**
     * Although this is an instance method, it works on shared state. It drops the cached instance,
     * empties the application's group list in place, and removes the stored record.
     */
    public void clearUserInfo() {
        user = null;
        List<GroupRespListProxy.Group> groupInfo = BaseApplication.getApplication().getGroupInfo();
        if (groupInfo != null) {
            groupInfo.clear();
        }
        clearObject(UserInfoEntity.class);
    }

    /**
     * getInstance may first load the record from storage only for it to be cleared. The saved
     * password and the stored alumni-auth and order objects are then removed as well.
     */
    public static void clearUnUseInfo() {
        UserInfoEntity.getInstance().clearUserInfo();
        LoginUserInfo.clearPassword();
        SerializeObject.clearObject(AlumniAuthEntity.class);
        SerializeObject.clearObject(AlumniAuthEntity_V2.class);
        SerializeObject.clearObject(CreateOrderEntity.class);
    }

    @Override
    public void saveObject() {
        // Clearing first also empties the shared group list and removes the old record before
        // super writes this object. The cache then points at this instance.
        clearUserInfo();
        super.saveObject();
        user = this;
        String destName = null;
        // With dev_id 0 no marker is written, and an encryption failure leaves destName null,
        // which skips it too.
        if (dev_id != 0)
            try {
                destName = ".WXY" + AESCryptUtils.encrypt(dev_id + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        if (destName != null) {
            // The marker is an empty directory named ".WXY" plus the encrypted id, the form that
            // getInstance scans for and decrypts.
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + destName;
            File destDir = new File(filepath);
            if (!destDir.exists())
                destDir.mkdirs();
        }
    }

    // 账号对应的校友状态
    private int alumni_status = ALUMNI_STATUS_NONE;
    private int vip_level;

    // 用户id
    private int user_id;
    // 校友id
    private int alumni_id;
    // 验证时获取的标识
    private String token = "";
    // 锁定的设备id
    private int dev_id;
    // 手机号区号
    private String country_code;

    private String mobile = "";
    private String email = "";
    private String im_token = "";
    // 显示名称
    private String nick_name = "";
    private int gender;

    // 头像路径
    private String user_icon_url = "";

    // 签名
    private String user_signature = "";
    // 地址
    private String address = "";
    private String uuid = "";

    private String wechat = "";

    /**
     * Stored as an int; hasPasswd treats only the value 1 as having a password.
     */
    private int hasPassword;
    private String password = "";
    private String platform = "";
    private String puid = "";
    /**
     * getStr_bind_list and setStr_bind_list never read or write this field; they convert bind_list
     * to and from JSON array text instead.
     */
    @SuppressWarnings("unused")
    private String str_bind_list = "";
    @ExcludeField
    private List<String> bind_list;

    /**
     * Read through getMsg_count, which zeroes it while a user is logged in.
     */
    @ExcludeField
    private int msg_count;

    private boolean thirdPlatform;

    public boolean isBinded(String platform) {
        // Returns false for an empty platform name and for a null or empty bind list. Otherwise it
        // does a linear, exact-match scan.
        if (StringUtils.isEmpty(platform) || bind_list == null || bind_list.size() == 0)
            return false;
        int len = bind_list.size();
        for (int i = 0; i < len; i++) {
            if (platform.equals(bind_list.get(i)))
                return true;
        }
        return false;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getAlumni_status() {
        return alumni_status;
    }

    public void setAlumni_status(int alumni_status) {
        this.alumni_status = alumni_status;
    }

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
    }

    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public boolean isThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(boolean thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platformName) {
        this.platform = platformName;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String userToken) {
        this.token = userToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean hasMobile() {
        return !StringUtils.isEmpty(mobile);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean hasEmail() {
        return !StringUtils.isEmpty(email);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGenderString() {
        // Maps the stored code to a label: 1 gives 男, 2 gives 女, and any other value, including
        // the default 0, gives 未知.
        String g = "未知";
        if (gender == 1) {
            g = "男";
        } else if (gender == 2) {
            g = "女";
        }
        return g;
    }

    public void setGenderAsString(String g) {
        // Inverse of getGenderString for the two known labels. Any other input, including 未知 and
        // null, stores 0, so 未知 round-trips to 0.
        if ("男".equals(g)) {
            gender = 1;
        } else if ("女".equals(g)) {
            gender = 2;
        } else {
            gender = 0;
        }
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getHasPassword() {
        return hasPassword;
    }

    /**
     * True only for the value 1; 0 or any other number counts as no password.
     */
    public boolean hasPasswd() {
        return hasPassword == 1;
    }

    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    public List<String> getBind_list() {
        return bind_list;
    }

    public void setBind_list(List<String> bind_list) {
        this.bind_list = bind_list;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getStr_bind_list() {
        String s;
        // A null list and an empty list both give "". For example, a list holding qq and wechat
        // becomes ["qq","wechat"].
        if (bind_list == null || bind_list.size() == 0)
            s = "";
        else {
            JSONArray jsonArr = new JSONArray(bind_list);
            s = jsonArr.toString();
        }
        return s;
    }

    public void setStr_bind_list(String str_bind_list) {
        // null clears the list. Any other text must parse as a JSON array, and a parse failure
        // also leaves the list null.
        if (str_bind_list == null) {
            this.bind_list = null;
            return;
        }
        try {
            LogUtils.d("str_bind_list = " + str_bind_list);
            // An empty string does not parse as a JSON array. So the "" that getStr_bind_list
            // returns for an empty list comes back here as a null list.
            JSONArray jsonArr = new JSONArray(str_bind_list);
            bind_list = new ArrayList<String>();
            int len = jsonArr.length();
            for (int i = 0; i < len; i++) {
                this.bind_list.add(jsonArr.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.bind_list = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (o instanceof UserInfoEntity) {
            try {

                UserInfoEntity user = (UserInfoEntity) o;

                // Only these four strings and the bind list take part; ids, tokens and the other
                // fields are ignored. A null in one of the other object's four fields throws, and
                // the catch below turns that into false.
                if (!(user.getEmail().equals(email) && user.getMobile().equals(mobile)
                        && user.getNick_name().equals(nick_name) && user.getUser_icon_url().equals(user_icon_url)))
                    return false;
                // The same reference, including both being null, counts as equal.
                if (user.getBind_list() == bind_list)
                    return true;
                if (user.getBind_list() == null || bind_list == null)
                    return false;

                if (user.getBind_list().size() != bind_list.size())
                    return false;

                if (user.getBind_list().size() == 0)
                    return true;

                // Lists are compared position by position, so the same platforms in a different
                // order are not equal.
                for (int j = 0; j < bind_list.size(); j++) {
                    if (!user.getBind_list().get(j).equals(bind_list.get(j))) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {

                return false;
            }

        }

        return false;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMsg_count() {
        // While AppUtils reports a logged-in user, the count is reset to 0 and 0 is returned;
        // otherwise the value last set is returned.
        if (AppUtils.isUserLogin())
            msg_count = 0;
        return msg_count;
    }

    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }

}
