/*
 * Loads a resource over HTTP: loadingData builds the URL from the subclass, opens the request with
 * the configured timeout and user agent, and hands the response to dataProcess. dataProcess reads
 * the whole body as UTF-8 text and passes the string to the subclass parser. Along the way it
 * fires lifecycle events in a fixed order: call begin, response with its length, progress updates,
 * downloaded, processing begin and processing completed. These events reach only registered
 * callbacks that also implement TakerListener. Subclasses supply the URL and the string parser,
 * and may override the timeout or the stream-level dataProcess.
 */
package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.Tools.Net.NetUtil;

import java.io.InputStreamReader;
import java.io.StringWriter;

public abstract class _AbstractHTTPTaker<K> extends _AbstractTaker<K> {

	/**
	 * Copied from the shared static setting when each instance is created, so later changes to the
	 * static value do not reach existing instances.
	 */
	protected boolean HTTP_USEETAG = _AbstractResourceTaker.HTTP_USEETAG;
	
	protected _AbstractHTTPTaker(_AbstractResourceTaker rt) {
		super(rt);
	}

	/**
	 * Picks the separator for appending a query parameter: "&" when the URL has "?" after its
	 * first character, else "?"; e.g. ".../list?page=2" gives "&", ".../list" gives "?".
	 */
	protected String startParameter(String urlBase){
		return (urlBase.indexOf("?")>0)?"&":"?";
	}

	protected abstract String getHTTPUrl(String strLang);
	
	/**
	 * Defaults to the shared static timeout; an override here is what the request in loadingData
	 * actually uses.
	 */
	protected int getHTTPTimeout(){
		return _AbstractResourceTaker.HTTP_TIMEOUT;
	}
	

	/**
	 * Callback base that receives both the data result and the HTTP lifecycle events below.
	 */
	public abstract static class HttpBasicCallBack<K> implements BasicCallBack<K>,TakerListener{}
    public interface TakerListener {
    	public abstract void onHttpCallBegin(_AbstractHTTPTaker taker);
    	public abstract void onHttpCallResponsed(_AbstractHTTPTaker taker,long fileSize);
    	public abstract void onHttpCallStatusUpdate(_AbstractHTTPTaker taker,long downloadedSize);
    	public abstract void onHttpCallDownloaded(_AbstractHTTPTaker taker);
    	public abstract void onDataProcessBegin(_AbstractHTTPTaker taker);
    	public void onDataProcessStatusUpdate(_AbstractHTTPTaker taker,int percentage);
    	public abstract void onDataProcessCompleted(_AbstractHTTPTaker taker);
    }
    
    /**
     * Each processX method forwards one event through the inherited processCustomCallBackMethod,
     * skipping callbacks that are not TakerListeners.
     */
    protected void processHttpCallBegin(){
        processCustomCallBackMethod(new CustomCallBackListener() {
			
        	public void raiseCustomCallBackMethod(BasicCallBack obj) {
         		if(obj instanceof TakerListener){
         			((TakerListener) obj).onHttpCallBegin(_AbstractHTTPTaker.this);
         		}
			}
		});
    	
    }

    protected void processHttpCallResponsed(final long intFileSize){
        processCustomCallBackMethod(new CustomCallBackListener() {
			
        	public void raiseCustomCallBackMethod(BasicCallBack obj) {
         		if(obj instanceof TakerListener){
         			((TakerListener) obj).onHttpCallResponsed(_AbstractHTTPTaker.this,intFileSize);
         		}
			}
		});
    	
    }

    protected void processHttpCallStatusUpdate(final long intCurrentDownloadedSize){
        processCustomCallBackMethod(new CustomCallBackListener() {
			
        	public void raiseCustomCallBackMethod(BasicCallBack obj) {
         		if(obj instanceof TakerListener){
         			((TakerListener) obj).onHttpCallStatusUpdate(_AbstractHTTPTaker.this,intCurrentDownloadedSize);
         		}
			}
		});
    }

    protected void processHttpCallDownloaded(){
        processCustomCallBackMethod(new CustomCallBackListener() {
			
        	public void raiseCustomCallBackMethod(BasicCallBack obj) {
         		if(obj instanceof TakerListener){
         			((TakerListener) obj).onHttpCallDownloaded(_AbstractHTTPTaker.this);
         		}
			}
		});    	
    }
    

    protected void processDataProcessBegin(){
        processCustomCallBackMethod(new CustomCallBackListener() {
			
        	public void raiseCustomCallBackMethod(BasicCallBack obj) {
         		if(obj instanceof TakerListener){
         			((TakerListener) obj).onDataProcessBegin(_AbstractHTTPTaker.this);
         		}
			}
		});    	
    }

    protected void processDataProcessCompleted(){
        processCustomCallBackMethod(new CustomCallBackListener() {
			
        	public void raiseCustomCallBackMethod(BasicCallBack obj) {
         		if(obj instanceof TakerListener){
         			((TakerListener) obj).onDataProcessCompleted(_AbstractHTTPTaker.this);
         		}
			}
		});    	
    }
    
	@Override	
	protected K loadingData(final String strLang) throws Exception{
		final String strUrl = getHTTPUrl(strLang);
		if(ISDEBUG)Log.d(this.getClass().getName(), "loadingData api calling, Timeout: "+ _AbstractResourceTaker.HTTP_TIMEOUT);
        
		processHttpCallBegin();
        
		NetUtil.InputStreamHTTPResult resultData;
		try{
			resultData = NetUtil.getResultInputStreamExtend(strUrl, null, null, getHTTPTimeout(), null, null, "UTF-8",rt.getUserAgent());
        }catch (Exception e){
			if(ISDEBUG)Log.d(this.getClass().getName(), "Calling fail: "+ e.toString() );
        	// Rethrown after logging, so no response event is sent and the caller sees the
        	// original exception.
        	throw e;
        }
        final long intFileSize = resultData.getDataLength(); 
		
        processHttpCallResponsed(intFileSize);
		
        // Both flags are cleared just before parsing, so a true value afterwards can only come
        // from this load's dataProcess.
        isSetDataLang = false;
        isSetDataCreationTime = false;
        
	    K newData = dataProcess(strLang, resultData);

	    return newData;
	}
	
	protected K dataProcess(final String strLang, NetUtil.InputStreamHTTPResult resultData) throws Exception{
	    StringWriter out = new StringWriter();
	    InputStreamReader in = new InputStreamReader(resultData.getData(),"UTF-8");
	    final char[] buffer = new char[8*1024];
	    int n;
	    final long intLength = resultData.getDataLength();
	    long count = 0;
	    int intCurrentPercentage = 0;
	    int intLastPercentage = 0;
	    while ((n = in.read(buffer)) != -1) {
	        out.write(buffer, 0, n);
	        count += n;
	        // E.g. with a length of 20000, the first full 8192-char buffer gives count 8192 and 40
	        // percent, so an update fires; a later read that leaves it at 40 fires none.
	        intCurrentPercentage = (int)(100*count / intLength);
	        // Unknown length reports every chunk; known length reports only when the percentage changes
	        if(intLength < 0 || ((intLength >0) && intCurrentPercentage != intLastPercentage)){
	            intLastPercentage = intCurrentPercentage;
	            processHttpCallStatusUpdate(count);
	        }
	    }
	    // Events follow the full read; if the string parser throws, the completed event is not
	    // sent and the exception propagates.
	    processHttpCallDownloaded();
	    processDataProcessBegin();
	    K data = dataProcess(strLang, out.toString());
	    processDataProcessCompleted();
	    return data;
	}
	
	/**
	 * Receives the complete decoded body and returns the parsed data for the caller to cache.
	 */
	protected abstract K dataProcess(final String strLang, final String strData) throws Exception;

}
