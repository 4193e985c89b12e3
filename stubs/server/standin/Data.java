package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Small builders for the JSON objects of the stand-in backend's answers. */
final class Data {

    /** An object from name/value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** One page of {@code all} as {total, list}, by the call's page (from 1) and page_size (default 10). */
    static Map<String, Object> page(List<?> all, Call call) {
        int size = call.number("page_size", 10);
        int from = Math.max(0, (call.number("page", 1) - 1) * size);
        List<Object> list = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
        return map("total", all.size(), "list", list);
    }

    /** A file that the stand-in serves under /files/ (made absolute when the answer goes out). */
    static String file(String name) {
        return "/files/" + name;
    }
}
