package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One request to the stand-in backend: its path, its parameters (body or query) and its session. */
public final class Call {

    public final String method;
    public final String path;
    public final JsonObject params;
    /** The user that the request's token belongs to, or null without a valid session. */
    public final StandInState.User user;

    Call(String method, String path, JsonObject params, StandInState.User user) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.user = user;
    }

    public boolean has(String name) {
        JsonElement value = params.get(name);
        return value != null && !value.isJsonNull() && !value.getAsString().isEmpty();
    }

    /** A parameter as text, or "" when absent. */
    public String text(String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A parameter as a number, or {@code fallback} when absent. */
    public int number(String name, int fallback) {
        return has(name) ? (int) Double.parseDouble(text(name)) : fallback;
    }

    public double decimal(String name) {
        return has(name) ? Double.parseDouble(text(name)) : 0;
    }

    /** A required parameter; its absence is a failure envelope. */
    public String require(String name) throws Fail {
        if (!has(name)) {
            throw new Fail("缺少参数 " + name);
        }
        return text(name);
    }

    /** The logged-in user; without one the request fails as the backend does. */
    public StandInState.User login() throws Fail {
        if (user == null) {
            throw new Fail(401, "请先登录");
        }
        return user;
    }
}
