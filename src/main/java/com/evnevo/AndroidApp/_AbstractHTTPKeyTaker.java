/*
 * Fetches data for a given key over HTTP with no caching and no validators, then turns the body
 * into a result. loadingData builds the URL from language and key, makes the request and resets
 * the per-key flags. It passes the reply to the stream overload of dataProcess, which reads the
 * body into a string while reporting progress and then calls the abstract string overload. Each
 * stage notifies the key's listeners through processCustomCallBackMethod, and only listeners that
 * implement KeyTakerListener are called. The order is begin, responded, repeated status updates,
 * downloaded, data-process begin, then completed.
 */
package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * <p>Abstract Class for Resource Taker</p>
 *
 */
public abstract class _AbstractHTTPKeyTaker<D, I> extends _AbstractKeyTaker<D, I> {
	
	/**
	 * Copied per instance from the shared static value when the object is created, so a subclass
	 * can change it without touching other takers.
	 */
	protected boolean HTTP_USEETAG = _AbstractResourceTaker.HTTP_USEETAG;
	
	protected _AbstractHTTPKeyTaker(_AbstractResourceTaker rt) {
		super(rt);
	}
	
	/* Sub-class should override if necessary */
	protected String startParameter(String urlBase) {
		return (urlBase.indexOf("?") > 0) ? "&" : "?";
	}
	
	/**
	 * The key is ignored here; override this to give some keys a longer or shorter timeout.
	 */
	protected int getHTTPTimeout(I objKey) {
		return (_AbstractResourceTaker.HTTP_TIMEOUT);
	}

	/* Call Back methods */
	protected void processHttpCallBegin(final I objKey) {
		// Each process method wraps one listener event in an anonymous CustomCallBackListener, and
		// processCustomCallBackMethod runs it for the callbacks registered for this key.
		processCustomCallBackMethod(objKey, new CustomCallBackListener<I>() {

			@Override
			public void raiseCustomCallBackMethod(I objKey, BasicCallBack obj) {

				// Callbacks that do not implement KeyTakerListener are skipped without error.
				if(obj instanceof KeyTakerListener<?>) {
					@SuppressWarnings("unchecked")
					KeyTakerListener<I> keyTakerListener = (KeyTakerListener<I>) obj;
					keyTakerListener.onHttpCallBegin(_AbstractHTTPKeyTaker.this, objKey);
				}	
			}
		});

	}
	
	protected void processHttpCallResponsed(final I objKey, final long intFileSize) {

		processCustomCallBackMethod(objKey, new CustomCallBackListener<I>() {

			@Override
			public void raiseCustomCallBackMethod(I objKey, BasicCallBack obj) {

				if(obj instanceof KeyTakerListener<?>) {
					@SuppressWarnings("unchecked")
					KeyTakerListener<I> keyTakerListener = (KeyTakerListener<I>) obj;
					keyTakerListener.onHttpCallResponsed(_AbstractHTTPKeyTaker.this, objKey, intFileSize);
				}	
			}
		});
			
	}

	protected void processHttpCallStatusUpdate(final I objKey, final long intCurrentDownloadedSize) {

		processCustomCallBackMethod(objKey, new CustomCallBackListener<I>() {

			@Override
			public void raiseCustomCallBackMethod(I objKey, BasicCallBack obj) {

				if(obj instanceof KeyTakerListener<?>) {
					@SuppressWarnings("unchecked")
					KeyTakerListener<I> keyTakerListener = (KeyTakerListener<I>) obj;
					keyTakerListener.onHttpCallStatusUpdate(_AbstractHTTPKeyTaker.this, objKey, intCurrentDownloadedSize);
				}	
			}
		});

	}

	protected void processHttpCallDownloaded(final I objKey) {

		processCustomCallBackMethod(objKey, new CustomCallBackListener<I>() {

			@Override
			public void raiseCustomCallBackMethod(I objKey, BasicCallBack obj) {

				if(obj instanceof KeyTakerListener<?>) {
					@SuppressWarnings("unchecked")
					KeyTakerListener<I> keyTakerListener = (KeyTakerListener<I>) obj;
					keyTakerListener.onHttpCallDownloaded(_AbstractHTTPKeyTaker.this, objKey);
				}	
			}
		});

	}

	protected void processDataProcessBegin(final I objKey) {

		processCustomCallBackMethod(objKey, new CustomCallBackListener<I>() {

			@Override
			public void raiseCustomCallBackMethod(I objKey, BasicCallBack obj) {

				if(obj instanceof KeyTakerListener<?>) {
					@SuppressWarnings("unchecked")
					KeyTakerListener<I> keyTakerListener = (KeyTakerListener<I>) obj;
					keyTakerListener.onDataProcessBegin(_AbstractHTTPKeyTaker.this, objKey);
				}	
			}
		});

	}

	protected void processDataProcessCompleted(final I objKey) {

		processCustomCallBackMethod(objKey, new CustomCallBackListener<I>() {

			@Override
			public void raiseCustomCallBackMethod(I objKey, BasicCallBack obj) {

				if(obj instanceof KeyTakerListener<?>) {
					@SuppressWarnings("unchecked")
					KeyTakerListener<I> keyTakerListener = (KeyTakerListener<I>) obj;
					keyTakerListener.onDataProcessCompleted(_AbstractHTTPKeyTaker.this, objKey);
				}	
			}
		});

	}
	
	@Override
	protected D loadingData(String strLang, I objKey) throws Exception {
		String strUrl = getHTTPUrl(strLang, objKey);
		
		if(ISDEBUG) Log.d(getClass().getName(),	"loadingData api calling, " + 
												"Timeout: " + _AbstractResourceTaker.HTTP_TIMEOUT);

		processHttpCallBegin(objKey);
		NetUtil.InputStreamHTTPResult resultData;
		try {
			// Both validators are null, so every call downloads the full body.
			resultData = NetUtil.getResultInputStreamExtend(strUrl, 
					null, 
					null, 
					getHTTPTimeout(objKey), 
					null, 
					null, 
					"UTF-8", 
					rt.getUserAgent());
		} catch(Exception e) {
			// The exception is rethrown after logging, so the responded hook and processing never
			// run for a failed request.
			if(ISDEBUG) Log.d(getClass().getName(), "Calling fail: " + e.toString());
			throw e;
		}
		long intFileSize = resultData.getDataLength();
		processHttpCallResponsed(objKey, intFileSize);
		
		D newData;

		// The key's flags are cleared before parsing, so dataProcess starts with both unset for
		// this key.
		isSetDataLang.put(objKey, false);
		isSetDataCreationTime.put(objKey, false);
		
		newData = dataProcess(strLang, objKey, resultData);
		return newData;
	}

	protected D dataProcess(String strLang, I objKey, NetUtil.InputStreamHTTPResult resultData) throws Exception {
		// Convert the input stream to a string
		StringWriter out = new java.io.StringWriter();

		// The body is always decoded as UTF-8, whatever charset the server declares.
		InputStreamReader in = new java.io.InputStreamReader(resultData.getData(), "UTF-8");

		// Reads 0x2000 = 8192 characters at a time. Count sums characters, not bytes, so it can
		// differ from the byte length for multibyte text.
		char[] buffer = new char[0x2000];
		int n;

		long intLength = resultData.getDataLength();

		int intCurrentPercentage;
		int intLastPercentage = 0;
		long count = 0;

		while (-1 != (n = in.read(buffer))) {
			out.write(buffer, 0, n);

			count += n;
			// With a length of 20000 and a count of 8192, the value is 100*8192/20000 = 40 by
			// integer division. The multiplication is done in long, so large counts do not
			// overflow before dividing.
			intCurrentPercentage = (intLength != 0) ? (int) (100 * count / intLength) : 0;

			// Unknown length: report every chunk; known length: report on percentage change
			if(	(intLength < 0) ||
				((intLength > 0) && (intCurrentPercentage != intLastPercentage))) {
				// A report fires only when the whole percent changes, so a known length gives at
				// most about one report per percent. A length of 0 never reports, because neither
				// condition holds.
				intLastPercentage = intCurrentPercentage;
				processHttpCallStatusUpdate(objKey, count);
			}

		}
		processHttpCallDownloaded(objKey);

		processDataProcessBegin(objKey);
		// Listeners get the downloaded event before parsing starts and the completed event only if
		// the string overload returns without throwing.
		D newData = dataProcess(strLang, objKey, out.toString());
		processDataProcessCompleted(objKey);
		return newData;
	}
	
	/**
	 * Subclasses build the full request URL for the language and key, and can use startParameter
	 * to append query parameters.
	 */
	protected abstract String getHTTPUrl(String strLang, I objKey);
	protected abstract D dataProcess(String strLang, I objKey, String strData) throws Exception; 
	
	/*******************************************************************************************
	 * Custom Interface and Abstract Class
	 *******************************************************************************************/

	public interface KeyTakerListener<I> {
		public abstract void onHttpCallBegin(_AbstractHTTPKeyTaker taker, I objKey);
		public abstract void onHttpCallResponsed(_AbstractHTTPKeyTaker taker, I objKey, long intFileSize);
		public abstract void onHttpCallStatusUpdate(_AbstractHTTPKeyTaker taker, I objKey, long intCurrentDownloadedSize);
		public abstract void onHttpCallDownloaded(_AbstractHTTPKeyTaker taker, I objKey);
		public abstract void onDataProcessBegin(_AbstractHTTPKeyTaker taker, I objKey);
		public abstract void onDataProcessStatusUpdate(_AbstractHTTPKeyTaker taker, I objKey, int intPercentage);
		public abstract void onDataProcessCompleted(_AbstractHTTPKeyTaker taker, I objKey);
	}

	/**
	 * Joins the key callback type with the HTTP listener, so a single object can receive both the
	 * data and the download and processing events for a key.
	 */
	public static abstract class HttpKeyCallBack<D, I> extends KeyCallBack<D, I> implements KeyTakerListener<I> {
		
	}
}
