/*
 * A JSON body keeps nested values as JSON, while a form body flattens them to text, so a list
 * field becomes "[1,2]". With no parameters, the body is "{}" or an empty form.
 */
package request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import httpbody.BodyType;
import httpconfig.HttpServer;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Stand-in for EasyHttp's POST request (not served): the parameters go in the body. */
public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, Map<String, JsonElement> params, HttpServer server) {
        RequestBody body;
        if (server.getBodyType() == BodyType.JSON) {
            JsonObject json = new JsonObject();
            params.forEach(json::add);
            body = RequestBody.create(json.toString(), JSON);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach((name, value) -> form.add(name, value.isJsonPrimitive() ? value.getAsString() : value.toString()));
            body = form.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
