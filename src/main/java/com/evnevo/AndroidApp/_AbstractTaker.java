package com.evnevo.AndroidApp;

import android.util.Log;

import com.evnevo.Tools.Threading.MapIOThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * General Data Taker class. Data is loaded on a worker thread; while a load is running,
 * further requests are queued as call backs and served when the load completes or fails. <br/>
 * <br/>
 * Cached data is reused as long as it is not expired ({@link #isExpired(Calendar)}) and,
 * when {@link #isRequiredLang()} is true, its language matches the current language. <br/>
 */
public abstract	 class _AbstractTaker<K> implements _InterfaceFreeableData
{
    /**
     * Hook for delivering a call other than success or failure to each queued call back; see
     * processCustomCallBackMethod.
     */
    protected interface CustomCallBackListener
    {
        public void raiseCustomCallBackMethod( BasicCallBack cb );
    }

    protected boolean ISDEBUG = _AbstractResourceTaker.ISDEBUG;

    protected boolean isSetDataLang = false;
    protected boolean isSetDataCreationTime = false;

    /**
     * True while a worker thread is loading. It is read and set under the vtCallBack lock in
     * loadData, so only one load runs at a time.
     */
    protected boolean bnCalling = false;
    protected Thread runningThread = null;
    /**
     * Every caller waiting on the current load. The list is cleared after success or failure, so
     * each call back is served at most once per load.
     */
    protected ArrayList<BasicCallBack<K>> vtCallBack = new ArrayList<BasicCallBack<K>>();

    private String dataLang = null;
    private K data = null;
    protected Calendar gcDataCreationTime = null;

    protected _AbstractResourceTaker rt = null;

    @Override
    public void freeMemory(){
        // nothing to do
    }

    protected _AbstractTaker(_AbstractResourceTaker rt){
            this.rt = rt;
    }

    public K getCurrentData(){
            return data;
    }

    protected void setCurrentData(K data){
            this.data = data;
    }

    public Calendar getDataCreationTime(){
            return gcDataCreationTime;
    }

    protected void setDataCreationTime(Calendar gcDataCreationTime){
            this.isSetDataCreationTime = true;
            this.gcDataCreationTime = gcDataCreationTime;
    }

    public String getDataLang(){
            return dataLang;
    }

    protected void setDataLang(String strDataLang){
            this.isSetDataLang = true;
            this.dataLang = strDataLang;
    }

    /**
     * Check if the requested Language matches to current requested Language object(rt)
     */
    protected boolean isLanguageMatched(String strDataLang){
            return strDataLang!=null && rt.getCurrentLang().equals(strDataLang);
    }

    /**
     * Call back of onError
     */
    protected void onError(Exception e){
            // just let super call this method...
    }
    /**
     * If no load is running, this starts one and queues cb; otherwise it only queues cb, and the
     * running load answers it. Two quick calls therefore cause one HTTP load, not two.
     */
    protected void loadData(BasicCallBack<K> cb){
        // loading runs on a worker thread
        synchronized( vtCallBack ){
            if( bnCalling == false ){
                bnCalling = true;
                vtCallBack.add( cb );

                // The language is captured before the thread starts, so a language change during
                // the load does not affect this load; the result is tagged with the language it
                // was loaded in.
                final String strLang = rt.getCurrentLang();

                Map mpIn = new HashMap();

                runningThread = new MapIOThread(mpIn){
                    public Map kickOff( Map mpIn )
                    {
                        try{
                            // These flags are reset so loadingData can set its own language or
                            // creation time; if it does not, the defaults below apply.
                            isSetDataLang = false;
                            isSetDataCreationTime = false;

                            // working Proc
                            K newData = loadingData(strLang);

                            if(isSetDataLang==false){
                                setDataLang(strLang);
                            }

                            // The default creation time is the moment loading finished, and
                            // isExpired measures from it.
                            if(isSetDataCreationTime==false){
                                setDataCreationTime(Calendar.getInstance());
                            }

                            // after Proc
                            setCurrentData(newData);

                            // call back code in sub class
                            processCompleted(newData);

                        }catch( Exception e )
                        {
                            if( ISDEBUG )
                            {
                                        Log.e(
                                                        getClass().getName(),
                                                        "loadData fail", e );
                            }
                            // The error is recorded on the resource taker before onError and the
                            // call backs run, so they can read it.
                            rt.setLastError(e);

                            onError(e);

                            processFail( e );
                        } finally
                        {
                            // This also runs after processCompleted or processFail have already
                            // cleared the flag; the repeat keeps it false even if those throw.
                            bnCalling = false;
                            runningThread = null;
                        }
                        return	mpIn;
                    }
                };
                try{
                    // Naming the thread is only a debugging aid, so a failure here must not stop
                    // the load.
                    runningThread.setName("TakerThread-"+getDataKeyPrefix() + (isRequiredLang()?("-"+strLang):""));
                }catch( Exception e ){
                    // Ignore
                }

                runningThread.start();
            }else{
                // Data is already loading... add as call back list
                vtCallBack.add( cb );
            }
        }
    }

	/**
	 * Each call back gets onFail, and an exception from one call back is logged only in debug mode
	 * and does not stop the rest.
	 */
	protected void processFail( Exception e ){
        bnCalling = false;
        synchronized( vtCallBack )
		{
        ArrayList<BasicCallBack<K>> served = new ArrayList<BasicCallBack<K>>( vtCallBack );
        vtCallBack.clear( );
        for( BasicCallBack<K> i : served )
        {
            try
                {
                        i.onFail( e );
                } catch ( Exception e2 )
                {
                    if( ISDEBUG )
                {
                        android.util.Log.d(
                                        getClass().getName(),
                                        "processFail: failed on calling CallBack", e2 );
                        }
                }
        }
		}
	}

	/**
	 * This runs on the worker thread. The queue is cleared under the lock, so a call back added
	 * after this point starts a new load.
	 */
	protected synchronized void processCompleted( K data ){
            synchronized( vtCallBack )
            {
                    bnCalling = false;
                    ArrayList<BasicCallBack<K>> served = new ArrayList<BasicCallBack<K>>( vtCallBack );
                    vtCallBack.clear( );
                    for( BasicCallBack<K> i : served )
                    {
                        try
                        {
                            i.recivedData( data );
                        }catch( Exception e2 )
                        {
                                if( ISDEBUG )
                                {
                                            Log.d(
                                                            getClass( ).getName( ),
                                                            "processCompleted: failed on calling CallBack",
                                                            e2 );
                                }
                        }
                    }
            }
	}

	/**
	 * The queue is not cleared here, so the same call backs still receive the final completion or
	 * failure.
	 */
	protected synchronized void processCustomCallBackMethod( CustomCallBackListener l ){
            synchronized( vtCallBack )
            {
                    for( BasicCallBack<K> i : vtCallBack )
                    {
                        try
                        {
                            l.raiseCustomCallBackMethod( i );
                        }catch( Exception e2 )
                        {
                                if( ISDEBUG )
                                {
                                            Log.d( getClass( ).getName( ),
                                                            "processCustomCallBackMethod: failed on calling CallBack: "+l, e2 );
                                }
                        }
                    }
            }
	}

    /**
     * Main working method of Class, don't need to check dirty data<br/>
     * depends on parameters given from inside the sub-class isRequiredLang()
     */
    public boolean getData(BasicCallBack<K> cb){
        boolean isLoading = false;
            // Log checking while Debug
            if(ISDEBUG){
                    if(gcDataCreationTime!=null)
                            Log.d(getClass().getName(), "getData called, Is gcDataCreationTime expired? "+
                            String.valueOf(isExpired(gcDataCreationTime)) + " Date: "+
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gcDataCreationTime.getTime()));
                    if(dataLang!=null && isRequiredLang()){
                            Log.d(getClass().getName(), "getData called, Is LanguageMatched? "+
                                    String.valueOf(isLanguageMatched(dataLang)) + " Lang: " + dataLang);
                    }

                    Log.d(getClass().getName(), "getData called, CurrentData is null? "+String.valueOf(getCurrentData()==null));
            }

            // Cached data is served when it exists, is not expired (a null creation time counts as
            // fresh), and either no language is required or the stored language matches. A null
            // dataLang also counts as matched.
            if( getCurrentData()!=null &&
                    ( gcDataCreationTime==null || isExpired(gcDataCreationTime)!=true ) &&
                    ( isRequiredLang()==false || dataLang==null || isLanguageMatched(dataLang) ) ){
                    // have data existing, no language or it is matched, and not Expired... using current copy of data
                    if(ISDEBUG==true)	Log.d(getClass().getName(), "getData called, using cache");
                    // The cache hit calls cb synchronously on the caller's thread, while a load
                    // calls it later on the worker thread.
                    cb.recivedData(getCurrentData());
            }else{
                    // Use working Thread
                    if(ISDEBUG==true)	Log.d(getClass().getName(), "getData called, start loading data");
                    // this one just check is loading data... if so, just add cb to completed queues
                    this.loadData(cb);
                    // Returns true only when cb will be answered asynchronously.
                    isLoading = true;
            }
            // return if Data is Loading?
            return isLoading;
    }

    /**
     * Non-sync getData() method, always loadData<br/>
     */
    public void getDataForce(BasicCallBack<K> cb){
            if(ISDEBUG==true)	Log.d(getClass().getName(), "getDataForce called, start loading data");
            // Use working Thread
            this.loadData(cb);
    }

    /**
     * Using this data after init, because thread status reading
     */
    public K getRunningData(){
            // This needs one completed getData first; it never starts a load.
            if(getCurrentData()==null)
                    throw new IllegalStateException("Data do not init yet, you must getData once with Activity");
            return getCurrentData();
    }

    /**
     * Sub class should detirmine the condition while the data expired... <br/>
     */
    protected abstract boolean isExpired(Calendar gcDataCreationTime);

    /**
     * Sub class should detirmine to return what KEY field is the saving data.<br/>
     * Null is not allow <br/>
     */
    protected abstract String getDataKeyPrefix();

    /**
     * Sub class should detirmine to return for the DATA is need to be Key-ed of Language or not.<br/>
     */
    protected abstract boolean isRequiredLang();

    /**
     * Loading Data as working...<br/>
     * @param strLang Current Language when the load started<br/>
     * @return loading data as Object<br/>
     */
    protected abstract K loadingData( String strLang ) throws Exception;

}
