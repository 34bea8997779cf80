package parsing;

import app.update.UpdateSpec;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an update spec from the JSON form UpdateSpec.toJson writes (the form Dart sends and the
 * store keeps). Only the shape is checked here; UpdateSpec.validate checks the values.
 */
public final class UpdateSpecParser {
    private UpdateSpecParser() {
    }

    public static UpdateSpec parse(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("origins");
        Set<String> origins = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            // A repeated origin would change the key of an otherwise equal spec, so it is refused.
            if (!origins.add(array.getString(i))) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        return new UpdateSpec(
                json.getString("package"),
                json.getString("channel"),
                json.getLong("installedBuild"),
                json.getLong("build"),
                json.getString("url"),
                json.getString("sha256"),
                json.getLong("size"),
                origins);
    }
}
