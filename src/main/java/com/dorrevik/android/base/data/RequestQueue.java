/*
 * Runs requests on a fixed pool of worker threads and delivers each outcome on that worker thread.
 * perform reads the body from the cache when the request allows it, otherwise fetches it with
 * retries. It then parses the body and caches it only after parsing succeeded. The same instance
 * holds the JSON parsers keyed by dataType, which JsonRequest looks up through getRequestQueue
 * while parsing. A later parser with the same dataType replaces an earlier one.
 */
package com.dorrevik.android.base.data;

import com.dorrevik.android.base.data.extra.JsonParser;
import com.dorrevik.android.base.exception.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程上执行请求, 结果也在该工作线程上交给请求的观察者(调用方自己切到 UI 线程)。
 * 持有响应缓存和按 dataType 登记的 JSON 解析器。
 */
public class RequestQueue {

	/**
	 * Shared by all requests, so its thread count bounds the number of concurrent network calls.
	 */
	private final ExecutorService mExecutor;
	/**
	 * May be null, which turns off response caching.
	 */
	private final Cache mCache;
	private final Map<String, JsonParser<?>> mJsonParsers = new HashMap<String, JsonParser<?>>();

	@SuppressWarnings("rawtypes")
	public RequestQueue(Cache cache, List<JsonParser> jsonParsers, int threadCount) {
		mCache = cache;
		if (jsonParsers != null) {
			for (JsonParser parser : jsonParsers) {
				mJsonParsers.put(parser.getDataType(), parser);
			}
		}
		mExecutor = Executors.newFixedThreadPool(threadCount);
	}

	public JsonParser<?> getJsonParser(String dataType) {
		return mJsonParsers.get(dataType);
	}

	public <T, R> void add(final Request<T, R> request) {
		// This must come before execution, because parsing may call request.getRequestQueue.
		request.setRequestQueue(this);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
	}

	private <T, R> void perform(Request<T, R> request) {
		T result;
		try {
			String key = request.getCacheKey();
			// The cached value is the raw response body, not the parsed result, so each cache hit
			// is parsed again.
			byte[] body = request.shouldCache() && mCache != null ?
					(byte[]) mCache.get(key, request.isIgnoreCacheExpiredTime()) : null;
			boolean fromCache = body != null;
			if (!fromCache) {
				body = fetch(request);
			}
			result = request.parseResponse(request.toResponse(body));
			// Writing only after a successful parse keeps unparsable bodies out of the cache; a
			// ServerException or exhausted retries skip this line as well.
			if (!fromCache && request.shouldCache() && mCache != null) {
				mCache.put(key, body);
			}
		} catch (Throwable e) {
			request.deliverFailure(e);
			return;
		}
		request.deliverSuccess(result);
	}

	private byte[] fetch(Request<?, ?> request) throws Exception {
		DefaultRetryPolicy policy = request.getRetryPolicy();
		while (true) {
			try {
				return execute(request, policy.getCurrentTimeout());
			} catch (IOException e) {
				// Throws the last IOException once the policy's retries are used up, which ends
				// the loop.
				policy.retry(e);
			}
		}
	}

	private byte[] execute(Request<?, ?> request, int timeoutMs) throws IOException, ServerException {
		// Non-ASCII characters are percent-encoded before the URL is built.
		HttpURLConnection conn = (HttpURLConnection) new URL(toAscii(request.getUrl())).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			Map<String, String> params = request.getPostParams();
			// GET is the connection's default method; parameters turn the request into a form
			// POST.
			if (!params.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				byte[] data = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200 to 299 fails with its code and the response headers, without
			// reading the body.
			if (code < 200 || code > 299) {
				Map<String, String> headers = new HashMap<String, String>();
				for (String name : conn.getHeaderFields().keySet()) {
					// The status line is listed under a null key, which is skipped.
					if (name != null) {
						headers.put(name, conn.getHeaderField(name));
					}
				}
				throw new ServerException("http " + code + " " + request.getUrl(), code, headers);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * url 中的非 ASCII 字符(如中文搜索词)以 UTF-8 百分号编码。
	 */
	private static String toAscii(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Walks code points rather than chars, so a surrogate pair is encoded as one character.
		// ASCII, spaces included, is copied unchanged; for example, "q=中" becomes "q=%E4%B8%AD".
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			sb.append(c < 128 ? String.valueOf((char) c) : URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Reads the stream to its end into memory and closes it, even when a read fails.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
