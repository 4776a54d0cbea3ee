/*
 * Caches data per key and loads missing or stale entries on a background thread, merging
 * concurrent requests for the same key into one load. getData serves a cached value synchronously
 * when it exists, is not expired and matches the current language if one is required. Otherwise
 * loadData queues the callback and, if no load is running for that key, starts a MapIOThread that
 * calls the subclass's loadingData. The result is stored with its language and creation time, and
 * the queued callbacks are then notified through processCompleted or processFail. Data, language
 * and creation time sit in weak-keyed maps, so entries disappear once the key object is no longer
 * referenced elsewhere.
 */
package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.Tools.Threading.MapIOThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class _AbstractKeyTaker<D,I> implements _InterfaceFreeableData {

	protected boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;
	/**
	 * Per-key flags recording whether loadingData set the creation time or language itself; reset
	 * before each load.
	 */
	protected Map<I,Boolean> isSetDataCreationTime=new HashMap<I,Boolean>();
	protected Map<I,Boolean> isSetDataLang=new HashMap<I,Boolean>();
	/**
	 * True while a load for the key is in flight; further requests only join that key's callback
	 * list.
	 */
	protected Map<I,Boolean> bnCalling=new HashMap<I,Boolean>();
	protected Map<I,Thread> runningThread = new HashMap<I,Thread>();
	/**
	 * Callbacks waiting for the key's current load; each list also serves as the lock for that
	 * key's flag and notifications.
	 */
	protected Map<I,ArrayList<BasicCallBack<D>>> vtCallBack=new HashMap<I,ArrayList<BasicCallBack<D>>>();
	protected Map<I,String> dataLang=new WeakHashMap<I,String>();

	private Map<I,D> data=new WeakHashMap<I,D>();
	protected Map<I,Calendar> gcDataCreationTime=new WeakHashMap<I,Calendar>();
	
	protected _AbstractResourceTaker rt=null;
	
	protected _AbstractKeyTaker(_AbstractResourceTaker rt){
		this.rt=rt;
	}

	@Override
	public void freeMemory() {
	}
    
	protected Set<I> getKeySet(){
		return data.keySet();
	}
	
	/**
	 * Returns null when nothing is cached for the key.
	 */
	public D getCurrentData(I objKey) {
		Object o = null;
		try{
			o = data.get(objKey);
		}catch(NullPointerException e){}
		return (D)o;
	}
	/**
	 * The parameter shadows the field, hence this.data.
	 */
	protected void setCurrentData(I objKey,D data) {
		this.data.put(objKey, data);
	}
	public Calendar getDataCreationTime(I objKey) {
		return gcDataCreationTime.get(objKey);
	}
	protected void setDataCreationTime(I objKey,Calendar gcDataCreationTime) {
		isSetDataCreationTime.put(objKey, true);
		this.gcDataCreationTime.put(objKey,gcDataCreationTime);
	}
	public String getDataLang(I objKey) {
		return dataLang.get(objKey);
	}

	protected void setDataLang(I objKey,String strLang){
		isSetDataLang.put(objKey, true);
		dataLang.put(objKey,strLang);
	}
	/**
	 * A null language never matches.
	 */
	protected boolean isLanguageMatched(String strDataLang){
		return (strDataLang !=null && rt.getCurrentLang().equals(strDataLang));
	}
	/**
	 * Hook run on the worker thread after the error is recorded on rt and before the failure
	 * callbacks; does nothing by default.
	 */
	protected void onError(I objKey,Exception e){
		
	}
	
	protected abstract String getDataKeyPrefix(I objKey);
	protected abstract D loadingData(String strLang,I objKey) throws Exception;
    protected abstract boolean isRequiredLang();
    protected abstract boolean isExpired(Calendar creationTime,I objKey);
	    
	protected void loadData(final I objKey,BasicCallBack<D> cb){
		if(vtCallBack.get(objKey) == null){vtCallBack.put(objKey, new ArrayList());}
		final ArrayList<BasicCallBack<D>> vtKeyCallBack=vtCallBack.get(objKey);
		synchronized(vtKeyCallBack){
			if((bnCalling.get(objKey) != null && bnCalling.get(objKey))){
				vtKeyCallBack.add(cb);
			}else{
				bnCalling.put(objKey, true);
	
				vtKeyCallBack.add(cb);
	
				// Captured on the calling thread before the worker starts, so the stored language
				// is the one requested even if the current language changes mid-load.
				final String strLang = rt.getCurrentLang();
				Map mpIn = new HashMap();
	
				runningThread.put(objKey,new MapIOThread(mpIn) {
					
					@Override
					public Map kickOff(final Map mpIn){
						try{
	
							isSetDataLang.put(objKey, false);
							isSetDataCreationTime.put(objKey, false);
							D newData = loadingData(strLang,objKey);
							
							// Fills defaults only where loadingData did not call setDataLang or
							// setDataCreationTime itself: the requested language and the current
							// time.
							if(isSetDataLang.get(objKey) == null || !isSetDataLang.get(objKey)){
								setDataLang(objKey, strLang);
							}
							if(isSetDataCreationTime.get(objKey) == null || !isSetDataCreationTime.get(objKey)){
								setDataCreationTime(objKey, Calendar.getInstance());
							}
							
							// Stored before notifying, so callbacks that call getCurrentData
							// already see the new value.
							setCurrentData(objKey,newData);
							processCompleted(objKey,newData);
						}catch(Exception e){
							if(ISDEBUG)Log.e(this.getClass().getName(), "loadData fail", e);
							rt.setLastError(e);
							onError(objKey,e);
							processFail(objKey,e);
						}finally{
							
							// Runs on every path, so the key is not left marked busy even if
							// notification throws.
							bnCalling.put(objKey, false);
							runningThread.remove(objKey);
						}
						return mpIn;
					}
				});
				try{
					// E.g. prefix "news" with language required and "en" gives
					// "KeyTakerThread-news-en"; a failure while naming is ignored so the thread
					// still starts.
					runningThread.get(objKey).setName("KeyTakerThread-"+getDataKeyPrefix(objKey)+(isRequiredLang()?"-"+strLang:""));
				
				}catch(Exception e){
	
				}
				runningThread.get(objKey).start();		
			}
		}			
	}
    
	protected interface CustomCallBackListener<I>{
		public void raiseCustomCallBackMethod(I objKey,BasicCallBack obj);
	}
	
	protected void processFail(I objKey,Exception e){
		final ArrayList<BasicCallBack<D>> vtKeyCallBack=vtCallBack.get(objKey);
		synchronized(vtKeyCallBack){
			// Cleared inside the lock before notifying, so a callback requesting the same key
			// starts a fresh load instead of joining this finished one. Each callback is notified
			// once per load and then dropped.
			bnCalling.put(objKey, false);
			ArrayList<BasicCallBack<D>> served=new ArrayList<BasicCallBack<D>>(vtKeyCallBack);
			vtKeyCallBack.clear();
			// A KeyCallBack gets the keyed onFail and then the plain one; an exception from one
			// callback is logged and the rest still run.
			for(BasicCallBack<D> i:served){
		        try {
		        	if(i instanceof KeyCallBack){
        	    	    ((KeyCallBack<D,I>)i).onFail(objKey,e);
		        	}
        	    	i.onFail(e);
		        } catch (Exception e2) {
		        	if(ISDEBUG)Log.d(this.getClass().getName(), "processFail: failed on calling CallBack",e2);
		        }
			}
		}
	}

	protected void processCompleted(I objKey,D data){
		final ArrayList<BasicCallBack<D>> vtKeyCallBack=vtCallBack.get(objKey);
		synchronized(vtKeyCallBack){
			bnCalling.put(objKey, false);
			// Iterating a copy lets a callback that re-requests the same key on this thread (the
			// lock is reentrant) add to the list without breaking the loop.
			ArrayList<BasicCallBack<D>> served=new ArrayList<BasicCallBack<D>>(vtKeyCallBack);
			vtKeyCallBack.clear();
			for(BasicCallBack<D> i:served){
		        try {
		        	if(i instanceof KeyCallBack){
        	    	    ((KeyCallBack<D,I>)i).recivedData(objKey,data);
		        	}
        	    	i.recivedData(data);
		        } catch (Exception e2) {
		        	if(ISDEBUG)Log.d(this.getClass().getName(), "processCompleted: failed on calling CallBack",e2);
		        }
			}
		}
	}


	/**
	 * Unlike the completion paths, this notifies without removing callbacks; the key's list exists
	 * only after loadData has run for that key.
	 */
	protected synchronized void processCustomCallBackMethod(I objKey,CustomCallBackListener l){
		final ArrayList<BasicCallBack<D>> vtKeyCallBack=vtCallBack.get(objKey);
		synchronized(vtKeyCallBack){
			for(BasicCallBack<D> i:vtKeyCallBack){
		        try {
		            l.raiseCustomCallBackMethod(objKey,i);
		        } catch (Exception e2) {
		        	if(ISDEBUG)Log.d(this.getClass().getName(), "processCustomCallBackMethod: failed on calling CallBack: "+l,e2);
		        }
			}
		}
	}

	/**
	 * Returns false when served from cache (callback invoked synchronously) and true when a load
	 * was queued; e.g. with a required language, stored "en" and current "fr", it reloads.
	 */
	public boolean getData(I objKey, BasicCallBack<D> cb){
		if(getCurrentData(objKey) !=null && !((gcDataCreationTime.get(objKey) != null)&&isExpired(gcDataCreationTime.get(objKey),objKey)) && (!isRequiredLang() || dataLang.get(objKey) == null ||isLanguageMatched(dataLang.get(objKey)))){
			if(ISDEBUG)Log.d(this.getClass().getName(), "getData called, using cache");
			cb.recivedData(getCurrentData(objKey));
			return false;
		}
		if(ISDEBUG)Log.d(this.getClass().getName(), "getData called, start loading data");
		loadData(objKey,cb);		 	
		return true;
	}

	/**
	 * Skips the cache check but still joins a load already in flight for the key.
	 */
	public void getDataForce(I objKey, BasicCallBack<D> cb){
		if(ISDEBUG)Log.d(this.getClass().getName(), "getDataForce called, start loading data");
		loadData(objKey,cb);
	}

    /**
     * Only for use after an earlier getData has filled the cache; never triggers a load.
     */
    public D getRunningData(I objKey){
    	if(getCurrentData(objKey) == null){
    		throw new IllegalStateException("Data do not init yet, you must getData once with Activity");
    	}
    	return getCurrentData(objKey);
    }


    
	/**
	 * Both keyed and plain methods are called on completion or failure; the plain ones default to
	 * no-ops, so subclasses normally implement only the keyed pair.
	 */
	public abstract static class KeyCallBack<D,I> implements BasicCallBack<D>{
	    public void recivedData(D data){}; //Template for OverWriting
	    public void onFail(Exception ex){}; //Template for OverWriting
	    
	    public abstract void recivedData(I objKey,D data);
	    public abstract void onFail(I objKey,Exception ex);
	}

}
