/*
 * Values that are not primitives go in as their JSON text, for example a list as [1,2].
 */
package request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;

import java.util.Map;

import httpconfig.HttpServer;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** Stand-in for EasyHttp's GET request (not served): the parameters go in the query. */
public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    protected Request createRequest(String url, Map<String, JsonElement> params, HttpServer server) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        params.forEach((name, value) -> query.addQueryParameter(name, value.isJsonPrimitive() ? value.getAsString() : value.toString()));
        return new Request.Builder().url(query.build()).get().build();
    }
}
