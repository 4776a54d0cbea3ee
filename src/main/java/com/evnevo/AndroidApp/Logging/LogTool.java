/*
 * Buffers log events as a URL query string in SharedPreferences and uploads them to a logging
 * server in encrypted form. Each logItem call runs on its own thread and appends numbered
 * cat/item/period parameters under a lock on the preferences object. Once the buffer holds more
 * than 25 items or more than 7168 characters, a further thread calls submitLog. submitLog encrypts
 * the whole buffer with AES, sends it, and clears it on success. After a failed send the buffer is
 * kept for a later try, unless it has grown past 8192 characters, in which case it is discarded.
 */
package com.evnevo.AndroidApp.Logging;

import android.content.SharedPreferences;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

/**
 * 提供記錄事件並提交到紀錄伺服器的工具。
 * 
 */
public class LogTool {
	public static final boolean ISDEBUG = false;
	public static final String TAG = "LogTool";

	protected final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	protected _AbstractResourceTaker rt = null;
	protected SharedPreferences sharePref = null;
	protected String strAPI = null;
	protected String strAppId = null;
	protected String strEncKey = null;
	/**
	 * Set for the whole of a submit, so new items still buffer but do not start a second upload
	 * thread, and a second submitLog call returns false at once.
	 */
	protected boolean bnSubmitting = false;
	protected int intSize = 0;
	protected int intParams = 0;
	protected int intSubmitFail = 0;
	protected int intHardDropped = 0;
	protected Throwable twLastError = null;
	
	public static final String PREF_PARAM = "logtool_param";
	public static final String PREF_PARAMINDEX = "logtool_paramindex";
	/**
	 * Both size limits count characters of the stored query string: going past 7168 starts an
	 * upload, and a failed upload of more than 8192 discards the buffer.
	 */
	public static final int BUFFERSIZELIMIT = 7168;
	public static final int BUFFERSIZELIMIT_HARDDROP = 8192;
	public static final int BUFFERITEMLIMIT = 25;

	
	public LogTool(_AbstractResourceTaker rat, SharedPreferences sp, String strAPI, String strAppId, String strEncKey){
		this.rt = rat;
		this.sharePref = sp;
		this.strAPI = strAPI;
		this.strAppId = strAppId;
		this.strEncKey = strEncKey;
	}
	
	public void logItem(String strCatId, String strItem){
		logItem(strCatId, strItem, new Date());
	}
	
	public void logItem(final String strCatId, final String strItem, final Date date){
		Thread t = new Thread(){
			public void run(){
				int intParams = 0;
				int intSize = 0;
				synchronized(sharePref){
					String strParam = sharePref.getString(PREF_PARAM, "");
					// The stored index is the count of buffered items. With an empty buffer this
					// gives 1 and "cat1=..&item1=..&period1=<formatted date>"; the next call
					// prefixes "&" and uses index 2.
					intParams = sharePref.getInt(PREF_PARAMINDEX, 0) + 1;
					if (intParams > 1) strParam += "&";
					strParam += "cat"+intParams+"="+URLEncoder.encode(strCatId);
					strParam += "&item"+intParams+"="+URLEncoder.encode(strItem);
					strParam += "&period"+intParams+"="+sdf.format(date);
					
					// This size is the length of the whole buffer after appending, not of the new
					// item alone.
					intSize = strParam.length();
					
					SharedPreferences.Editor ed = sharePref.edit();
					ed.putString(PREF_PARAM, strParam);
					ed.putInt(PREF_PARAMINDEX, intParams);
					ed.commit();
				}
				// These fields only mirror the last written totals for the getters; the stored
				// preferences stay the source of truth.
				LogTool.this.intSize = intSize;
				LogTool.this.intParams = intParams;
				if (bnSubmitting) return;
				if (intParams > BUFFERITEMLIMIT 
					|| intSize > BUFFERSIZELIMIT
				){
					// The upload goes on yet another thread, so this write thread ends without
					// waiting on the network.
					Thread t = new Thread(){
						public void run(){
							submitLog();
						}
					};
					t.setName("LogTools-"+strAppId+"-SubmitLog");
					t.start();
				}
			}
		};
		t.setName("LogTools-"+strAppId+"-LogItem-"+strCatId+"-"+strItem);
		t.start();
	}
	
	public int getCurrentQueueItemCount(){
		return intParams;
	}
	public int getCurrentQueueItemSize(){
		return intSize;
	}
	public int getRuntimeSubmitFailCount(){
		return intSubmitFail;
	}
	public int getRuntimeHardDroppedCount(){
		return intHardDropped;
	}
	public Throwable getLastError(){
		return twLastError;
	}
	public int getMaxItemCount(){
		return BUFFERITEMLIMIT;
	}
	public int getMaxItemSize(){
		return BUFFERSIZELIMIT;
	}
	
	
	/**
	 * 提交目前的資料到紀錄伺服器
	 * @return 提交成功（或沒有資料需要提交）時為 true
	 */
	public synchronized boolean submitLog(){
		String strParam = null;
		int intParams = 0;
		boolean bnSuccess = false;
		if (bnSubmitting) return bnSuccess;
		// Holding the preferences lock through the network call makes concurrent logItem threads
		// wait, so no item is appended between reading the buffer and clearing it.
		synchronized(sharePref){
			int intBufferSize = 0;
			try{
				bnSubmitting = true;
				strParam = sharePref.getString(PREF_PARAM, "");
				intParams = sharePref.getInt(PREF_PARAMINDEX, 0);
				intBufferSize = strParam.length();

				if (intParams > 0){
					AesEcbEncrypt enc = new AesEcbEncrypt();
					enc.setKey(strEncKey.getBytes());

					StringBuffer strUrl = new StringBuffer(strAPI);
					strUrl.append(startParameter(strAPI));
					strUrl.append("appid="+URLEncoder.encode(strAppId));
					// The plaintext is "items=N&" plus the buffer plus the resource taker's common
					// parameters; only appid stays readable in the URL.
					strUrl.append("&encryptedlog="+URLEncoder.encode(enc.encrypt("items="+intParams+"&"+strParam+"&"+rt.getCommonParameter())));

					// The buffer is cleared only if this call returns without throwing; any
					// exception skips straight to a catch block, leaving the stored items in
					// place.
					NetUtil.getResult(strUrl.toString(), 10000);
					
					SharedPreferences.Editor ed = sharePref.edit();
					ed.putString(PREF_PARAM, "");
					ed.putInt(PREF_PARAMINDEX, 0);
					ed.commit();
					this.intParams = 0;
					this.intSize = 0;
				}
				// Also reached when no items are buffered, so an empty queue counts as a
				// successful submit.
				bnSuccess = true;
			}catch(IllegalStateException e){
				onSubmitError(e);
				// Each caught failure adds one to the fail count and keeps the exception; the
				// buffer survives unless its length exceeded 8192 characters, e.g. 9000 characters
				// are dropped while 7500 are retried later.
				checkHardDrop(intBufferSize);
			}catch(ClientProtocolException e){
				onSubmitError(e);
				checkHardDrop(intBufferSize);
			}catch(IOException e){
				onSubmitError(e);
				checkHardDrop(intBufferSize);
			}catch(ExcryptException e){
				onSubmitError(e);
				checkHardDrop(intBufferSize);
			}finally{
				bnSubmitting = false;
			}
		}
		return bnSuccess;
	}
	
	private void onSubmitError(Throwable tw){
		intSubmitFail++;
		twLastError = tw;
	}
	private void checkHardDrop(int intCurrentBufferSize){
		if (intCurrentBufferSize > BUFFERSIZELIMIT_HARDDROP){
			SharedPreferences.Editor ed = sharePref.edit();
			ed.putString(PREF_PARAM, "");
			ed.putInt(PREF_PARAMINDEX, 0);
			ed.commit();
			intHardDropped++;
		}
	}
	
	protected String startParameter(String urlBase){
		return (urlBase.indexOf("?") > 0) ? "&" : "?";
	}
}
