/*
 * Sends one HTTP GET or POST to an http or https URL and writes the response body into memory
 * (kept as a string or parsed JSON) or into a file, reporting the outcome as a NetworkError value
 * rather than by throwing. requestJson, requestString and download each wrap their target in a
 * ResettableOutputStream and call execute. executeRequest then checks the URL and network, runs
 * the overridable parameter, URL and connection hooks, encodes the Parameter map as a query string
 * or form body, and passes control to sendRequest. Post data, content type, response code and
 * response headers are instance fields, so an instance holds the state of its latest request;
 * callers set parameters and setUseGet before requesting.
 */
package com.fenvidor.comic.network;

import android.text.TextUtils;

import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.library.util.log.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Connection {

	private final static String TAG = "KKMH" + Connection.class.getSimpleName();
	/**
	 * Stays null when the string does not parse or is not http/https, which makes executeRequest
	 * return URL_ERROR.
	 */
	protected URL url;
	protected String responseBody;
	protected JSONObject json;
	/**
	 * Raw request body; when empty before a POST it is filled from the encoded parameters.
	 */
	private byte[] postData;
	protected boolean useGet;
	private String contentType;
	private String cookie;
	/**
	 * When false, applyHeaders is skipped entirely, so no Cookie, X-Device, User-Agent or Muid
	 * header is sent.
	 */
	protected boolean sendCookies;
	/**
	 * Active parameter set; a Parameter built with no arguments or with true replaces it, and
	 * executeRequest creates an empty one if none exists.
	 */
	protected Parameter parameters;
	/**
	 * Updated by sendRequest only once a response arrives; earlier failures leave the previous
	 * request's values.
	 */
	protected int responseCode;
	protected Map<String, List<String>> responseHeaders;

	/**
	 * Thrown by the hook methods to abort a request; executeRequest and sendRequest return its
	 * error field as the result.
	 */
	protected class ConnectionException extends Exception {
		protected NetworkError error;
	}

	public enum NetworkError {
		OK, URL_ERROR, NETWORK_ERROR, AUTH_ERROR, CLIENT_ERROR, SERVER_ERROR, RESULT_ERROR, UNKNOWN_ERROR,
	}

	/**
	 * A malformed URL is only logged; initUrl then leaves url null. New instances default to POST
	 * with cookies sent.
	 */
	public Connection(String url) {
		URL u = null;
		try {
			u = new URL(url);
		} catch (MalformedURLException e) {
			Log.e(TAG, "URL error: " + e);
		}

		initUrl(u);
	}

	private void initUrl(URL url) {

		useGet = false;
		sendCookies = true;

		if (isValidUrl(url)) {
			this.url = url;
		}
	}

	public JSONObject getJson() {
		return json;
	}


	public String getResponseBody() {
		return responseBody;
	}

	public void setUseGet(boolean useGet) {
		this.useGet = useGet;
	}

	/**
	 * Buffers the body in memory; a 200 response with body {"a":1} sets json and returns OK, while
	 * a 200 with a non-JSON body returns RESULT_ERROR and leaves json unchanged.
	 */
	public NetworkError requestJson() {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		NetworkError error = execute(new MemoryResettableOutputStream(outputStream));
		try {
			if (Log.isDebug()) {
				Log.debug(TAG, "Connection result: " + outputStream.toString());
			}

			if (error == NetworkError.OK) {
				try {
					json = new JSONObject(outputStream.toString());
				} catch (JSONException e) {
					Log.e(TAG, "JSON error: " + e);
					error = NetworkError.RESULT_ERROR;
				}
			} else {
				Log.e(TAG, "Connection failed : " + error);
			}
		} finally {

			try {
				outputStream.close();
			} catch (IOException e) {
			}
		}

		return error;
	}

	/**
	 * Same buffering as requestJson; responseBody is replaced only on OK, so a failed request
	 * keeps the previous value.
	 */
	public NetworkError requestString() {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		NetworkError error = execute(new MemoryResettableOutputStream(outputStream));

		if (Log.isDebug()) {
			Log.debug(TAG, "Connection result: " + outputStream.toString());
		}

		if (error == NetworkError.OK) {
			responseBody = outputStream.toString();
		} else {
			Log.e(TAG, "Connection failed : " + error);
		}

		try {
			outputStream.close();
		} catch (IOException e) {
		}

		return error;
	}

	/**
	 * The output file is opened, and so created or truncated, before any network check; if the
	 * request is not OK the file is deleted after closing so no partial download remains.
	 */
	public NetworkError download(File file) throws FileNotFoundException {
		if (file == null) {
			throw new IllegalArgumentException();
		}

		ResettableOutputStream outputStream = null;
		try {
			outputStream = new FileResettableOutputStream(file);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found: " + e);
			throw e;
		}

		NetworkError error = execute(outputStream);

		try {
			outputStream.close();
			if (error != NetworkError.OK) {
				Log.e(TAG, "Connection failed : " + error);
				file.delete();
			}
		} catch (IOException e) {
		}

		return error;
	}

	protected NetworkError execute(ResettableOutputStream outputStream) {

		return executeRequest(outputStream, false);
	}

	/**
	 * Steps run in a fixed order: URL, network, parameter hook, query building, URL hook, body
	 * choice, then the send. A POST with neither postData nor parameters fails with CLIENT_ERROR
	 * before any connection is opened.
	 */
	protected NetworkError executeRequest(ResettableOutputStream outputStream, boolean headRequest) {

		if (url == null) {
			return NetworkError.URL_ERROR;
		}

		if (!NetworkUtils.isNetworkAvailable()) {
			return NetworkError.NETWORK_ERROR;
		}

		if (parameters == null) {
			parameters = new Parameter();
		}

		Parameter params;
		try {
			params = prepareParameters(parameters);
		} catch (ConnectionException ex) {
			return ex.error;
		}

		String strUrl = url.toString();
		if (useGet && !params.isEmpty()) {
			String query = url.getQuery();
			if (TextUtils.isEmpty(query)) {
				strUrl = url.toString() + "?" + params.encodeUtf8();
			} else {
				strUrl = url.toString() + "&" + params.encodeUtf8();
			}
		}

		// The URL hook receives the string with the GET query already appended.
		try {
			strUrl = buildUrl(strUrl, params);
		} catch (ConnectionException ex) {
			return ex.error;
		}

		if (Log.isDebug()) {
			Log.debug(TAG, "connection url: " + strUrl);
		}

		// Preset postData is sent as application/octet-stream; otherwise the encoded parameters
		// become the body with no content type set here.
		if (!useGet) {
			if (postData != null && postData.length > 0) {
				contentType = "application/octet-stream";
			} else {
				if (!params.isEmpty()) {
					postData = params.encodeUtf8().getBytes();
					if (Log.isDebug()) {
						Log.debug(TAG, "[post]" + params.toString());
					}
				}
			}
			if (postData == null || postData.length == 0) {
				return NetworkError.CLIENT_ERROR;
			}
		}

		NetworkError result = null;
		long startTime = System.currentTimeMillis();
		result = sendRequest(strUrl, outputStream, headRequest);
		if (result == NetworkError.AUTH_ERROR) {
		}
		if (Log.isDebug()) {
			long endTime = System.currentTimeMillis();
			Log.debug(TAG, "Time(ms) spent in request: " + (endTime - startTime) + ", " + strUrl);
		}

		return result;
	}

	/**
	 * An explicit cookie string takes precedence; otherwise a host-specific cookie is built only
	 * when CookieMgr holds stored cookies.
	 */
	private void applyHeaders(HttpURLConnection connection, String host) {
		if (connection != null) {

			if (!TextUtils.isEmpty(cookie)) {
				connection.setRequestProperty("Cookie", cookie);
			} else {
				String store = CookieMgr.getInstance().getStoredCookies();
				if (!TextUtils.isEmpty(store)) {
					String c = CookieMgr.getInstance().buildDomainCookie(host);
					connection.setRequestProperty("Cookie", c);
				}
			}

			// Ensures the IDs are filled before X-Device and Muid are read, so neither header is
			// sent from unset fields.
			Client.ensureDeviceId();
			if (!TextUtils.isEmpty(Client.deviceId)) {
				connection.setRequestProperty("X-Device", Client.deviceId);
			}

			if (!TextUtils.isEmpty(Client.userAgent)) {
				connection.setRequestProperty("User-Agent", Client.userAgent);
			}

			// Unlike X-Device and User-Agent, Muid is set without an emptiness check.
			connection.setRequestProperty("Muid", Client.deviceIdHash);
		}
	}

	/**
	 * Tries each URL in hostedUrls, which holds just strUrl here. Each attempt opens, configures
	 * and sends a connection and reads the status; an attempt that throws or fails while reading
	 * is logged and the loop moves on, and NETWORK_ERROR is returned once no attempt has produced
	 * a result.
	 */
	private NetworkError sendRequest(String strUrl, ResettableOutputStream outputStream,
			boolean headRequest) {

		NetworkError result = null;

		ArrayList<String> hostedUrls = new ArrayList<String>();
		hostedUrls.add(strUrl);

		for (String unitUrl : hostedUrls) {

			HttpURLConnection connection = null;
			URL url;
			try {
				if (Log.isDebug()) {
					Log.debug(TAG, "hosted connection url: " + unitUrl);
				}
				url = new URL(unitUrl);
			} catch (MalformedURLException ex) {
				Log.e(TAG, " URL error :" + ex);
				continue;
			}

			try {
				connection = (HttpURLConnection) url.openConnection();
				// Connect timeout is 10 s; read timeout is 10 s on a fast network and 30 s
				// otherwise.
				connection.setConnectTimeout(10 * 1000);
				if (NetworkUtils.isFastNetwork()) {
					connection.setReadTimeout(10 * 1000);
				} else {
					connection.setReadTimeout(30 * 1000);
				}

				if (sendCookies) {
					applyHeaders(connection, url.getHost());
				}

				if (useGet) {
					connection.setRequestMethod("GET");
					connection.setDoOutput(false);
				} else {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setUseCaches(false);

					if (postData != null && postData.length > 0) {
						connection.setRequestProperty("Content-Length",
								Integer.toString(postData.length));
					}
					if (!TextUtils.isEmpty(contentType)) {
						connection.setRequestProperty("Content-Type", contentType);
					}
				}

				// The hook may replace the connection or abort with its own error before connect
				// is called.
				try {
					connection = prepareConnection(connection);
				} catch (ConnectionException ex) {
					return ex.error;
				}

				connection.connect();

				// The body is written only after connect; Content-Length was set above from the
				// same array.
				if (!useGet && postData != null && postData.length > 0) {
					OutputStream os = connection.getOutputStream();
					os.write(postData);
					os.close();
				}

				responseCode = connection.getResponseCode();
				responseHeaders = connection.getHeaderFields();

				NetworkError r = toNetworkError(responseCode);
				result = r;

				// Head requests return after the status and headers without reading the body;
				// error responses return their mapped error.
				if (r != NetworkError.OK || headRequest) {
					if (!headRequest && r != NetworkError.OK) {
						try {
							InputStream os = connection.getInputStream();
							if (os != null) {
								os.close();
							}
						} catch(IOException e) {
							// connection.getInputStream may cause IOException if connection is closed
						}
					}
					return r;
				}

				// A null outputStream means the body is not wanted, so the status result is
				// returned directly.
				if (outputStream != null) {
					BufferedInputStream bis = null;
					try {
						try {
							// Copies the body in 1 KB chunks through an 8 KB buffer; on a read
							// failure reset discards the partial output so the next attempt starts
							// empty.
							bis = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = bis.read(buffer, 0, buffer.length)) > 0) {
								outputStream.write(buffer, 0, len);
							}
							outputStream.flush();
							return result;
						} catch (Exception e) {
							Log.e(TAG, "Connection Exception for " + url.getHost() + " : read file stream error " + e);
							outputStream.reset();
						}
					} finally {
						if (bis != null) {
							bis.close();
						}
					}
					// a failed read falls through to the next hosted url
					continue;
				}

				return result;
			} catch (Exception ex) {
				Log.e(TAG, "Connection Exception for " + url.getHost() + " :" + ex);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		return NetworkError.NETWORK_ERROR;
	}

	/**
	 * Overridable hook that passes parameters through unchanged; throwing ConnectionException
	 * aborts with its error.
	 */
	protected Parameter prepareParameters(Parameter parameters) throws ConnectionException {
		return parameters;
	}

	/**
	 * Overridable hook that returns the URL unchanged.
	 */
	protected String buildUrl(String url, Parameter params) throws ConnectionException {
		return url;
	}

	/**
	 * Overridable hook that returns the connection unchanged.
	 */
	protected HttpURLConnection prepareConnection(HttpURLConnection connection)
			throws ConnectionException {
		return connection;
	}

	protected boolean isValidUrl(URL url) {
		return (!(url == null) && (TextUtils.equals(url.getProtocol(), "http") || TextUtils
				.equals(url.getProtocol(), "https")));
	}

	/**
	 * Only 200 maps to OK and only 401 to AUTH_ERROR; any other code, e.g. 204 or 404, maps to
	 * SERVER_ERROR.
	 */
	private NetworkError toNetworkError(int code) {

		NetworkError result = null;

		if (code == 200) {
			result = NetworkError.OK;
		} else if (code == 401) {
			Log.e(TAG, "Network Error : " + code);
			result = NetworkError.AUTH_ERROR;
		} else {
			Log.e(TAG, "Network Error : " + code);
			result = NetworkError.SERVER_ERROR;
		}

		return result;
	}

	/**
	 * Delegating stream that adds reset, so a failed body read can discard what was written; a
	 * null target is rejected.
	 */
	protected abstract class ResettableOutputStream extends OutputStream {

		protected OutputStream out;

		public ResettableOutputStream(OutputStream out) {
			if (out == null) {
				throw new IllegalArgumentException("output stream is null");
			}
			this.out = out;
		}

		public abstract void reset();

		public void close() throws IOException {
			out.close();
		}

		public void flush() throws IOException {
			out.flush();
		}

		public void write(byte[] buffer) throws IOException {
			out.write(buffer);
		}

		public void write(byte[] buffer, int offset, int length) throws IOException {
			out.write(buffer, offset, length);
		}

		public void write(int oneByte) throws IOException {
			out.write(oneByte);
		}
	}

	protected class MemoryResettableOutputStream extends ResettableOutputStream {
		public MemoryResettableOutputStream(ByteArrayOutputStream out) {
			super(out);
		}

		/**
		 * Empties the in-memory buffer.
		 */
		public void reset() {
			((ByteArrayOutputStream) out).reset();
		}
	}

	protected class FileResettableOutputStream extends ResettableOutputStream {
		private File file;

		public FileResettableOutputStream(File file) throws FileNotFoundException {
			super(new FileOutputStream(file));
			this.file = file;
		}

		/**
		 * Closes, deletes and reopens the file as empty; errors from closing and reopening are
		 * ignored.
		 */
		public void reset() {
			try {
				out.close();
			} catch (IOException ex) {
			}
			file.delete();
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
			}
		}
	}

	public class Parameter {

		/**
		 * TreeMap keeps keys sorted, so encoded output is in alphabetical key order regardless of
		 * insertion order.
		 */
		private TreeMap<String, String> params = new TreeMap<String, String>();
		private boolean allowEmpty = false;

		/**
		 * With true, this set replaces the owning connection's active parameters.
		 */
		public Parameter(boolean shouldBeActiveParam) {
			allowEmpty = false;
			if (shouldBeActiveParam) {
				Connection.this.parameters = this;
			}
		}

		public Parameter() {
			this(true);
		}

		/**
		 * Drops null or empty values, since allowEmpty is false.
		 */
		public Parameter add(String key, String value) {
			return put(key, value, allowEmpty);
		}

		/**
		 * put("k", null, true) stores "k" with an empty value, put("k", "", false) stores nothing,
		 * and a repeated key overwrites the earlier value.
		 */
		public Parameter put(String key, String value, boolean allowEmpty) {
			if (TextUtils.isEmpty(value)) {
				if (!allowEmpty) {
					return this;
				}
				value = "";
			}
			params.put(key, value);
			return this;
		}

		public boolean isEmpty() {
			return params.isEmpty();
		}

		@Override
		public String toString() {
			return join('&');
		}

		/**
		 * Values are not encoded: {a=1, b=x y} joined with ';' gives "a=1;b=x y".
		 */
		public String join(char ch) {
			String result = "";
			if (params.isEmpty()) {
				return result;
			}

			StringBuilder sb = new StringBuilder();
			Iterator<String> kiter = params.keySet().iterator();
			for (; kiter.hasNext();) {
				String key = kiter.next();
				String value = params.get(key);
				sb = appendParam(sb, key, value, ch);
			}
			return sb.toString();
		}

		public String encodeUtf8() {
			return encode("UTF-8");
		}

		/**
		 * Only values are URL-encoded, keys are not: {a=1, b=x y} gives "a=1&b=x+y".
		 */
		public String encode(String charset) {

			String result = "";
			if (params.isEmpty()) {
				return result;
			}

			StringBuilder sb = new StringBuilder();
			Iterator<String> kiter = params.keySet().iterator();
			for (; kiter.hasNext();) {
				String key = kiter.next();
				String value = params.get(key);
				sb = appendParam(sb, key, value, charset);
			}
			return sb.toString();
		}
	}

	/**
	 * With an unsupported charset the value is left out, leaving "key=".
	 */
	private static StringBuilder appendParam(StringBuilder sb, String key, String value,
			String encoding) {
		if (sb.length() > 0) {
			sb.append("&");
		}
		sb.append(key);
		sb.append("=");
		try {
			sb.append(URLEncoder.encode(value, encoding));
		} catch (UnsupportedEncodingException e) {
		}

		return sb;
	}

	private static StringBuilder appendParam(StringBuilder sb, String key, String value, char ch) {
		if (sb.length() > 0) {
			sb.append(ch);
		}
		sb.append(key);
		sb.append("=");
		sb.append(value);

		return sb;
	}
}
