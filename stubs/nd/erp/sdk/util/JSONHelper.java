// Stand-in for the ERP SDK's JSON helper, on gson.
package nd.erp.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JSONHelper {
    public static <T> List<T> deserializeArray(Class<T> type, String json) {
        List<T> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement e : array) {
            list.add(gson.fromJson(e, type));
        }
        return list;
    }
}
