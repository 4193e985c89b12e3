package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in backend's in-memory state: users and sessions, SMS codes, scenic areas. Field names
 * of the beans are the wire names the app reads.
 */
public final class StandInState {

    /** A user, as the login reply carries it. */
    public static final class User {
        public String user_id;
        public String token;
        public String nickname;
        public String avatar;
        public String unionid;
        /** 3 = 已绑定手机 (logged in); 1 = a WeChat account without a phone yet. */
        public int binding_status = 3;
        /** 1 = 游客, 2 = 员工 */
        public int user_type = 1;
        public transient String mobile;
        public transient String password;
    }

    /** A scenic area, as the scenic list carries it. */
    public static final class Scenic {
        public String id;
        public String name;
        public String short_name;
        public String address;
        public String region;
        public String cover_img;
        public double lat;
        public double lng;
        /** JSON text {"lng","lat","address"}, as the app parses it on demand. */
        public String location;
        public double distance;

        Scenic(String id, String name, String shortName, String region, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.short_name = shortName;
            this.region = region;
            this.address = region + name;
            this.cover_img = "";
            this.lat = lat;
            this.lng = lng;
            this.location = "{\"lng\":" + lng + ",\"lat\":" + lat + ",\"address\":\"" + address + "\"}";
        }
    }

    public final Map<String, User> usersByMobile = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Scenic> scenics = new ArrayList<>();
    /** Newest app version that the version check reports. */
    public int latestVersionCode = 1;
    public String latestVersionName = "1.0.0";

    private final Random random = new Random();
    private int nextUserId = 1001;
    private int nextToken = 1;

    StandInState() {
        User staff = user("13900000000");
        staff.password = "123456";
        staff.user_type = 2;
        staff.nickname = "工作人员";
        scenics.add(new Scenic("1", "云台山风景名胜区", "云台山", "河南省焦作市", 35.4340, 113.3695));
        scenics.add(new Scenic("2", "龙门石窟景区", "龙门石窟", "河南省洛阳市", 34.5558, 112.4700));
        scenics.add(new Scenic("3", "嵩山少林景区", "少林寺", "河南省登封市", 34.5078, 112.9357));
    }

    /** The user of a phone number, registered on first use. */
    public User user(String mobile) {
        return usersByMobile.computeIfAbsent(mobile, m -> {
            User user = new User();
            user.mobile = m;
            user.user_id = String.valueOf(nextUserId++);
            user.nickname = "用户" + m.substring(Math.max(0, m.length() - 4));
            user.avatar = "";
            return user;
        });
    }

    /** Opens a session for the user: a new token. */
    public User login(User user) {
        user.token = "token-" + user.user_id + "-" + nextToken++;
        return user;
    }

    /** The user of a session token, or null. */
    public synchronized User session(String token) {
        if (token == null) {
            return null;
        }
        for (User user : usersByMobile.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Sends a new six-digit SMS code to the phone (kept here for tests to read). */
    public String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return code;
    }

    public User userById(String userId) {
        for (User user : usersByMobile.values()) {
            if (user.user_id.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public Scenic scenic(String id) {
        for (Scenic scenic : scenics) {
            if (scenic.id.equals(id)) {
                return scenic;
            }
        }
        return null;
    }
}
