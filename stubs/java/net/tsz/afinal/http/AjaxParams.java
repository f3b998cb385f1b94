// Small working replacement of the afinal HTTP client: the request parameters of FinalHttp.post.
// A null value is left out; a stream parameter makes the request multipart/form-data.
package net.tsz.afinal.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> streamParams = new LinkedHashMap<String, InputStream>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, InputStream stream) {
		if (key != null && stream != null) {
			streamParams.put(key, stream);
		}
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, InputStream> getStreamParams() {
		return streamParams;
	}

	public boolean isMultipart() {
		return !streamParams.isEmpty();
	}
}
