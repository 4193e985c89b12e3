/*
 * request builds the URL as host plus api path, reads the parameters from the api's fields, and
 * takes the result type from the listener's generic type. onStart runs on the calling thread
 * before the call is queued. The handler turns the response into a result or an error, and both
 * are posted to the main thread.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import db.RequestApi;
import httpclient.OkHttpClientHolder;
import httpconfig.HttpServer;
import httpexception.CancelException;
import httpexception.NetworkException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for EasyHttp's request builder (not served), on OkHttp. The api object's fields are the
 * parameters: a field goes out under its {@link ParamName} or its Java name, and a null field is
 * left out. The response is read by the configured handler as the listener's type argument.
 */
public abstract class BaseRequest<T extends BaseRequest<?>> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final LifecycleOwner owner;
    private RequestApi api;

    protected BaseRequest(LifecycleOwner owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    public T api(RequestApi api) {
        this.api = api;
        return (T) this;
    }

    /** Builds the OkHttp request for {@code url} with the api's parameters. */
    protected abstract Request createRequest(String url, Map<String, JsonElement> params, HttpServer server);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(OnHttpListener<?> listener) {
        OkHttpClientHolder config = OkHttpClientHolder.getInstance();
        HttpServer server = config.getServer();
        Request request = createRequest(server.getHost() + api.getApi(), params(api), server);
        Call call = config.getClient().newCall(request);
        OnHttpListener raw = listener;
        Type type = resultType(listener.getClass());
        raw.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Exception error = call.isCanceled() ? new CancelException(e.getMessage(), e) : new NetworkException(e.getMessage(), e);
                deliver(raw, call, null, config.getHandler().requestFail(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    deliver(raw, call, config.getHandler().requestSucceed(body, type), null);
                } catch (Exception e) {
                    deliver(raw, call, null, config.getHandler().requestFail(e));
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(OnHttpListener listener, Call call, Object result, Exception error) {
        MAIN.post(() -> {
            // Once the owner is destroyed, the result is dropped and onEnd is skipped as well.
            if (owner != null && owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            if (error == null) {
                listener.onSucceed(result);
            } else {
                listener.onFail(error);
            }
            listener.onEnd(call);
        });
    }

    /** The api's non-null fields by wire name, the class's own fields before its parents'. */
    static Map<String, JsonElement> params(Object api) {
        Map<String, JsonElement> params = new LinkedHashMap<>();
        for (Class<?> cls = api.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(api);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null) {
                    continue;
                }
                ParamName name = field.getAnnotation(ParamName.class);
                // Because the class comes before its parents, a child field wins over a parent
                // field with the same wire name.
                params.putIfAbsent(name != null ? name.value() : field.getName(), GSON.toJsonTree(value));
            }
        }
        return params;
    }

    /** The type argument that the listener's class gives OnHttpListener or its implementing class. */
    static Type resultType(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type generic = c.getGenericSuperclass();
            if (generic instanceof ParameterizedType
                    && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) generic).getRawType())) {
                Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                    return argument;
                }
            }
            for (Type face : c.getGenericInterfaces()) {
                if (face instanceof ParameterizedType && ((ParameterizedType) face).getRawType() == OnHttpListener.class) {
                    Type argument = ((ParameterizedType) face).getActualTypeArguments()[0];
                    if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                        return argument;
                    }
                }
            }
        }
        // This is reached when the argument stays a type variable or the listener implements
        // OnHttpListener raw.
        return Object.class;
    }
}
