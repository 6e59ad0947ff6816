/*
 * A thin wrapper that reuses one Gson instance for every conversion, in both directions.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * Turns objects into JSON and back, handing on to Gson.
 */
public class JsonMapper {

	private final Gson gson = new Gson();

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
