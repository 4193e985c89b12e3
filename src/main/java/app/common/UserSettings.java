/*
 * Keeps the signed-in user's session, the last chosen scenic area and spot, the last known
 * position, the server address and the first-use flag in one private preferences file,
 * "user_settings". Every getter and setter goes through prefs(), which reaches the file through
 * AppInstance's context, so AppInstance.init must run before any of them is called. Text values
 * share get and put, the flag is a boolean, and the two coordinates are stored as the raw bits of
 * their doubles. Writes use apply, so a value read right after its setter already gives the new
 * value.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppInstance;

/**
 * 用户设置: the session (token, id, name, avatar), the last scenic area and claw-machine spot, the
 * last position and the first-use flag, kept in the app's preferences.
 */
public final class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_LAST_IP = "last_ip";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_AVATAR = "user_avatar";
    private static final String KEY_SCENIC_ID = "last_scenic_id";
    private static final String KEY_SCENIC_NAME = "last_scenic_name";
    private static final String KEY_SCENIC_SPOT_ID = "last_scenic_spot_id";
    private static final String KEY_SCENIC_SPOT_NAME = "last_scenic_spot_name";
    private static final String KEY_LATITUDE = "current_latitude";
    private static final String KEY_LONGITUDE = "current_longitude";

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call rather than kept in a field; the platform caches the instance per file
     * name, so repeated calls return the same object.
     */
    private SharedPreferences prefs() {
        return AppInstance.getInstance().context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A key that was never written, or that clearUser removed, reads as an empty string rather
        // than null.
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean isFirstUse() {
        // Defaults to true, so a fresh install counts as first use until setFirstUse(false) has
        // been stored.
        return prefs().getBoolean(KEY_FIRST_USE, true);
    }

    public void setFirstUse(boolean firstUse) {
        prefs().edit().putBoolean(KEY_FIRST_USE, firstUse).apply();
    }

    /** The server that the stored session belongs to; empty before the first start. */
    public String getLastIp() {
        return get(KEY_LAST_IP);
    }

    public void setLastIp(String ip) {
        put(KEY_LAST_IP, ip);
    }

    /** 退出登录: forgets the session; scenic and position stay. */
    public void clearUser() {
        // All four keys go in a single edit, so they are removed together; afterwards the user
        // getters return empty strings.
        prefs().edit().remove(KEY_USER_TOKEN).remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_USER_AVATAR).apply();
    }

    public String getUserToken() {
        return get(KEY_USER_TOKEN);
    }

    public void setUserToken(String token) {
        put(KEY_USER_TOKEN, token);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public String getUserAvatar() {
        return get(KEY_USER_AVATAR);
    }

    public void setUserAvatar(String avatar) {
        put(KEY_USER_AVATAR, avatar);
    }

    public String getLastScenicId() {
        return get(KEY_SCENIC_ID);
    }

    public void setLastScenicId(String scenicId) {
        put(KEY_SCENIC_ID, scenicId);
    }

    public String getLastScenicName() {
        return get(KEY_SCENIC_NAME);
    }

    public void setLastScenicName(String scenicName) {
        put(KEY_SCENIC_NAME, scenicName);
    }

    public String getLastScenicSpotId() {
        return get(KEY_SCENIC_SPOT_ID);
    }

    public void setLastScenicSpotId(String spotId) {
        put(KEY_SCENIC_SPOT_ID, spotId);
    }

    public String getLastScenicSpotName() {
        return get(KEY_SCENIC_SPOT_NAME);
    }

    public void setLastScenicSpotName(String spotName) {
        put(KEY_SCENIC_SPOT_NAME, spotName);
    }

    public double getCurrentLatitude() {
        // Preferences have no double type, so the value is kept as its 64-bit pattern and read
        // back exactly; an unset key gives bits 0, which is 0.0.
        return Double.longBitsToDouble(prefs().getLong(KEY_LATITUDE, 0));
    }

    public void setCurrentLatitude(double latitude) {
        // doubleToRawLongBits leaves the bits unchanged, so 31.25 is stored as one long and
        // longBitsToDouble returns 31.25 again, without the rounding that putFloat would cause.
        prefs().edit().putLong(KEY_LATITUDE, Double.doubleToRawLongBits(latitude)).apply();
    }

    public double getCurrentLongitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LONGITUDE, 0));
    }

    public void setCurrentLongitude(double longitude) {
        prefs().edit().putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(longitude)).apply();
    }
}
