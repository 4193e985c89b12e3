/*
 * Callback interface receiving a type, the JSON string involved and a c_2 value.
 */
package app.json;

import n9.a_2;
import o9.c_2;

public interface ErrorListener {

    void onError(a_2<?> type, String json, c_2 e);

}
