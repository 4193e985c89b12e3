/*
 * Registers the account routes on the server's shared StandInState. A code is consumed once it
 * checks, so it works only once. A WeChat code maps to a fixed union id, and an unknown one
 * returns an unbound user with no login until binding-mobile attaches it to the phone's user.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the backend's login (SMS code, staff password, WeChat), phone binding and version check. */
final class AccountRoutes {

    static void register(StandInServer server) {
        StandInState state = server.state;
        server.route("/api/yfapp/send-code", call -> {
            String mobile = call.require("mobile");
            if (!mobile.matches("1\\d{10}")) {
                throw new Fail("手机号格式错误");
            }
            state.sendCode(mobile);
            return null;
        });
        server.route("/api/yfapp/login", call -> {
            String mobile = call.require("mobile");
            checkCode(state, mobile, call.require("code"));
            return state.login(state.user(mobile));
        });
        server.route("/api/yfapp/staff-login", call -> {
            StandInState.User user = state.usersByMobile.get(call.require("mobile"));
            if (user == null || user.password == null || !user.password.equals(call.require("password"))) {
                throw new Fail("账号或密码错误");
            }
            return state.login(user);
        });
        server.route("/api/yfapp/wx-login", call -> {
            // The WeChat auth code stands for one WeChat account: its union id.
            String unionId = "wx-" + call.require("code");
            for (StandInState.User user : state.usersByMobile.values()) {
                if (unionId.equals(user.unionid)) {
                    return state.login(user);
                }
            }
            StandInState.User unbound = new StandInState.User();
            unbound.unionid = unionId;
            unbound.binding_status = 1;
            return unbound;
        });
        server.route("/api/yfapp/binding-mobile", call -> {
            String mobile = call.require("mobile");
            checkCode(state, mobile, call.require("code"));
            StandInState.User user = state.user(mobile);
            user.unionid = call.require("unionid");
            user.binding_status = 3;
            return state.login(user);
        });
        server.route("/api/version/latest", call -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version_code", state.latestVersionCode);
            version.put("version_name", state.latestVersionName);
            version.put("is_force_update", 0);
            version.put("description", "修复已知问题");
            version.put("apk_url", Data.file("app-" + state.latestVersionName + ".apk"));
            return version;
        });
    }

    private static void checkCode(StandInState state, String mobile, String code) throws Fail {
        if (!code.equals(state.smsCodes.get(mobile))) {
            throw new Fail("验证码错误");
        }
        state.smsCodes.remove(mobile);
    }
}
