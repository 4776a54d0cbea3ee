/*
 * Every request starts in openConnection, which sets both timeouts to one value, turns off the
 * response cache and adds the optional User-Agent and Basic authorization headers. Bodies are then
 * fetched through getInputStream, which turns a status of 400 or more into an IOException, and the
 * string variants read them whole with readString. Both POST flavours build the complete body as
 * bytes first and hand it to post, which sends it with a fixed length. The only shared state is
 * the static default encoding, used by overloads that take no encoding and when a null encoding
 * reaches readString.
 */
package com.evnevo.Tools.Net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP helper on HttpURLConnection: GET (with ETag / Last-Modified conditional requests),
 * form POST and multipart POST. Parameter maps hold String or String[] values (an array
 * sends the key once per value); multipart maps may also hold ByteArrayFile.
 */
public class NetUtil {

	/**
	 * Static and global, so changing it affects every later call that relies on the default. It
	 * must name a charset Java supports, or encoding throws UnsupportedEncodingException.
	 */
	private static String strDefEncoding = "UTF-8";

	public static void setDefEncoding(String strEncoding) {
		strDefEncoding = strEncoding;
	}

	/**
	 * One file part of a multipart body: raw bytes plus the MIME type and file name, written into
	 * the part headers as given.
	 */
	public static class ByteArrayFile {
		protected byte[] data;
		protected String strMime;
		protected String strFileName;

		public ByteArrayFile(byte[] data, String strMime, String strFileName) {
			this.data = data;
			this.strMime = strMime;
			this.strFileName = strFileName;
		}
	}

	/**
	 * The caller owns data and must close it. It is null when the server answered 304.
	 */
	public static class InputStreamHTTPResult {
		protected InputStream data;
		/**
		 * -1 when the server sends no Content-Length.
		 */
		protected long intDataLength;
		/**
		 * True for a 304 answer, in which case data is null.
		 */
		protected boolean bnNotChanged;
		protected String strETag;
		protected String strLastModified;

		public InputStream getData() { return data; }
		public long getDataLength() { return intDataLength; }
		public boolean isNotChanged() { return bnNotChanged; }
		public String getETag() { return strETag; }
		public String getLastModified() { return strLastModified; }
	}

	public static class StringHTTPResult {
		protected String data;
		protected boolean bnNotChanged;
		protected String strETag;
		protected String strLastModified;

		public String getData() { return data; }
		public boolean isNotChanged() { return bnNotChanged; }
		public String getETag() { return strETag; }
		public String getLastModified() { return strLastModified; }
	}

	/**
	 * Pass the ETag and Last-Modified saved from an earlier answer to make the GET conditional;
	 * the new values come back in the result for next time.
	 */
	public static InputStreamHTTPResult getResultInputStreamExtend(String strUrl, String strETag, String strLastMod, int intTimeout,
			String strUsername, String strPassword, String strEncoding, String strUserAgent) throws IOException {
		HttpURLConnection conn = openConnection(strUrl, intTimeout, strUsername, strPassword, strUserAgent);
		// A null value is simply not sent, and both headers can be sent together.
		if (strETag != null) conn.setRequestProperty("If-None-Match", strETag);
		if (strLastMod != null) conn.setRequestProperty("If-Modified-Since", strLastMod);

		InputStreamHTTPResult result = new InputStreamHTTPResult();
		// Reading the status sends the request, so every header must be set before this line.
		int intCode = conn.getResponseCode();
		result.intDataLength = conn.getContentLengthLong();
		result.strETag = conn.getHeaderField("ETag");
		result.strLastModified = conn.getHeaderField("Last-Modified");
		// For 304 there is nothing to read, so the connection is closed at once. Another status
		// below 400 returns an open stream, and 400 or more throws.
		if (intCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
			result.bnNotChanged = true;
			conn.disconnect();
		} else {
			result.data = getInputStream(conn);
		}
		return result;
	}

	/**
	 * Same as the stream variant, but the body is read fully into a string and its stream closed;
	 * data stays null on 304.
	 */
	public static StringHTTPResult getResultExtend(String strUrl, String strETag, String strLastMod, int intTimeout,
			String strUsername, String strPassword, String strEncoding, String strUserAgent) throws IOException {
		InputStreamHTTPResult isResult = getResultInputStreamExtend(strUrl, strETag, strLastMod, intTimeout, strUsername, strPassword, strEncoding, strUserAgent);
		StringHTTPResult result = new StringHTTPResult();
		result.bnNotChanged = isResult.bnNotChanged;
		result.strETag = isResult.strETag;
		result.strLastModified = isResult.strLastModified;
		// A null strEncoding falls back to strDefEncoding inside readString.
		if (isResult.data != null) result.data = readString(isResult.data, strEncoding);
		return result;
	}

	/**
	 * Plain GET with optional Basic authorization; the caller must close the returned stream.
	 */
	public static InputStream getResultInputStream(String strUrl, int intTimeout, String strUsername, String strPassword) throws IOException {
		return getInputStream(openConnection(strUrl, intTimeout, strUsername, strPassword, null));
	}

	public static String getResult(String strUrl, int intTimeout) throws IOException {
		return readString(getResultInputStream(strUrl, intTimeout, null, null), strDefEncoding);
	}

	public static String getResult(String strUrl, Map mpGet, int intTimeout) throws IOException {
		return getResult(buildUrl(strUrl, mpGet, strDefEncoding), intTimeout);
	}

	/**
	 * Downloads the body into the file, returns the Content-Type of the answer.
	 */
	public static String downloadFile(String strUrl, File fleTarget, int intTimeout) throws IOException {
		// A status of 400 or more throws before the target file is opened.
		HttpURLConnection conn = openConnection(strUrl, intTimeout, null, null, null);
		InputStream is = getInputStream(conn);
		OutputStream os = new FileOutputStream(fleTarget);
		// Both streams are closed even when copying throws, output first.
		try {
			copyStreams(is, os);
		} finally {
			os.close();
			is.close();
		}
		// Read after the body has been copied; null when the answer has no Content-Type header.
		return conn.getContentType();
	}

	/**
	 * Copies until read returns -1 and flushes the output. It closes neither stream, which stays
	 * with the caller.
	 */
	public static void copyStreams(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
		}
		os.flush();
	}

	/**
	 * No authorization, and the static default encoding for the query, body and answer.
	 */
	public static String getPostResult(String strUrl, Map mpGet, Map mpPost, int intTimeout) throws IOException {
		return getPostResult(strUrl, mpGet, mpPost, intTimeout, null, null, strDefEncoding);
	}

	public static String getPostResult(String strUrl, Map mpGet, Map mpPost, int intTimeout,
			String strUsername, String strPassword, String strEncoding) throws IOException {
		// Form body: {"a": "1", "b": ["x", "y"]} becomes a=1&b=x&b=y, in the map's iteration
		// order.
		byte[] body = buildQuery(mpPost, strEncoding).getBytes(strEncoding);
		return post(buildUrl(strUrl, mpGet, strEncoding), intTimeout, strUsername, strPassword, strEncoding,
				"application/x-www-form-urlencoded; charset=" + strEncoding, body);
	}

	public static String getMultipartPostResult(String strUrl, Map mpGet, Map mpPost, int intTimeout,
			String strUsername, String strPassword, String strEncoding) throws IOException {
		// The boundary includes the current time in milliseconds.
		String strBoundary = "----NetUtilBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (mpPost != null) {
			for (Iterator it = mpPost.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object value = entry.getValue();
				// A String[] value becomes one part per element, all under the same field name.
				Object[] values = (value instanceof String[]) ? (Object[]) value : new Object[] { value };
				for (Object v : values) {
					String strHead = "--" + strBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
					if (v instanceof ByteArrayFile) {
						ByteArrayFile file = (ByteArrayFile) v;
						// File part: Content-Disposition with the file name, then Content-Type and
						// a blank line, then the raw bytes.
						strHead += "; filename=\"" + file.strFileName + "\"\r\nContent-Type: " + file.strMime + "\r\n\r\n";
						body.write(strHead.getBytes(strEncoding));
						body.write(file.data);
					} else {
						// Text part: a blank line after the disposition, then the text, with null
						// sent as empty.
						body.write((strHead + "\r\n\r\n").getBytes(strEncoding));
						body.write((v != null ? String.valueOf(v) : "").getBytes(strEncoding));
					}
					// Each part ends with CRLF before the next boundary line.
					body.write("\r\n".getBytes(strEncoding));
				}
			}
		}
		// The boundary with a trailing "--" closes the body; with a null or empty mpPost, the body
		// is this line alone.
		body.write(("--" + strBoundary + "--\r\n").getBytes(strEncoding));
		return post(buildUrl(strUrl, mpGet, strEncoding), intTimeout, strUsername, strPassword, strEncoding,
				"multipart/form-data; boundary=" + strBoundary, body.toByteArray());
	}

	private static String post(String strUrl, int intTimeout, String strUsername, String strPassword, String strEncoding,
			String strContentType, byte[] body) throws IOException {
		HttpURLConnection conn = openConnection(strUrl, intTimeout, strUsername, strPassword, null);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", strContentType);
		// Fixed-length mode sends a Content-Length header and streams the body without buffering
		// it again.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		try {
			os.write(body);
		} finally {
			os.close();
		}
		// A status of 400 or more throws; otherwise the answer is read in strEncoding.
		return readString(getInputStream(conn), strEncoding);
	}

	private static HttpURLConnection openConnection(String strUrl, int intTimeout, String strUsername, String strPassword,
			String strUserAgent) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		conn.setConnectTimeout(intTimeout);
		conn.setReadTimeout(intTimeout);
		// Bypasses the HTTP response cache, so revalidation is driven only by the headers the
		// caller sets.
		conn.setUseCaches(false);
		if (strUserAgent != null) conn.setRequestProperty("User-Agent", strUserAgent);
		if (strUsername != null) {
			// A null password becomes empty: user "u" with no password sends "u:" encoded in
			// base64, as "dTo=".
			String strAuth = strUsername + ":" + (strPassword != null ? strPassword : "");
			conn.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(strAuth.getBytes("UTF-8")));
		}
		return conn;
	}

	private static InputStream getInputStream(HttpURLConnection conn) throws IOException {
		int intCode = conn.getResponseCode();
		// For 400 or more, the connection is closed and the IOException message carries the status
		// and the URL.
		if (intCode >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + intCode + " " + conn.getURL());
		}
		return conn.getInputStream();
	}

	private static String readString(InputStream is, String strEncoding) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			copyStreams(is, os);
		} finally {
			// The input is closed whether or not the copy succeeds.
			is.close();
		}
		// A null encoding falls back to the default, and an unknown charset name throws
		// UnsupportedEncodingException.
		return os.toString(strEncoding != null ? strEncoding : strDefEncoding);
	}

	private static String buildUrl(String strUrl, Map mpGet, String strEncoding) throws IOException {
		// A null or empty map leaves the address unchanged.
		if (mpGet == null || mpGet.isEmpty()) return strUrl;
		return strUrl + ((strUrl.indexOf("?") > 0) ? "&" : "?") + buildQuery(mpGet, strEncoding);
	}

	/**
	 * Keys and values are URL-encoded and pairs are joined with &. A null value gives "key=", and
	 * a null map gives "".
	 */
	private static String buildQuery(Map mp, String strEncoding) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (mp == null) return "";
		for (Iterator it = mp.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			Object[] values = (value instanceof String[]) ? (Object[]) value : new Object[] { value };
			for (Object v : values) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), strEncoding)).append('=')
						.append(URLEncoder.encode(v != null ? String.valueOf(v) : "", strEncoding));
			}
		}
		return sb.toString();
	}
}
