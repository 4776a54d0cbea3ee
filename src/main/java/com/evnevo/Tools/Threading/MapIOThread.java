package com.evnevo.Tools.Threading;

import java.util.Date;
import java.util.Map;

/**
 * MapIOThread allows the sub class and e.g. anonymous inner class<br>
 * to easily become a multi-threading class and execute. It can be used<br>
 * to execute one significant task (single thread) with timeout protected.
 */
public abstract class MapIOThread extends Thread {

	protected Map input=null;
	protected Map output=null;
	boolean started=false;
	boolean completed=false;
	Throwable t = null;
	
	
	public MapIOThread()
	{
		super();
	}
	
	public MapIOThread(Map input)
	{
		this();
		
		this.input=input;
	}
	
	/**
	 * If kickOff threw, that throwable is rethrown instead of returning output.
	 */
	public Map getOutput() throws Throwable{
		if (t != null) throw t;
		return output; 
	}
	
	public boolean isCompleted(){
		return completed;
	}
	
	public boolean isStarted(){
		return started;
	}
	
	/**
	 * Run the "unprotected" process in the calling thread. The output will<br>
	 * directly return after the completion of kickOff.<br>
	 * 
	 * @return the Map returned by kickOff
	 * @throws Throwable
	 */
	public Map excute() throws Throwable{
		// Runs kickOff in the calling thread with no time limit.
		run();
		if (t != null) throw t;
		return getOutput();
	}
	
	/**
	 * Run "timeout protected" process and with a target thread start as multi-threading within<br>
	 * timeout protection limitation.<br>
	 * 
	 * @param intTimeout timeout in milliseconds
	 * @return the Map returned by kickOff
	 */
	public Map excuteWTimeout(int intTimeout) throws Throwable
	{	
		start();
		
		try{
			long intMaxTimeWait = ( new Date().getTime() + intTimeout );
			do{
				// Completion is polled every 100 ms, so a timeout or finish is seen up to about
				// 100 ms late.
				if(intMaxTimeWait > new Date().getTime()){
					try{ Thread.sleep(100); }catch(InterruptedException ie){ throw ie; }
				}else throw new InterruptedException("Protected Timeout Alert! " + intMaxTimeWait + " <= "+ new Date().getTime());
			}while(!isCompleted());
		}
		//Catch Exception
		catch (Exception e) {
			// Interrupting only ends kickOff if it reacts to interruption, as the sleep in main
			// does.
			if(isAlive()) interrupt();
			
			t = e;
		}
		catch( Throwable t )
		{
			if(isAlive()) interrupt();

			this.t = t;
		}
		//Release all thread if exist
		finally {
			if(isAlive()) interrupt();
		}
		
		if(t != null)throw t;
		
		return this.getOutput();
	}
	
	/**
	 * A kickOff failure is kept in t instead of escaping the thread. completed is set either way,
	 * so pollers stop waiting.
	 */
	public void run()
	{
		t = null;
		
		started=true;
		completed=false;
		
		try{
			output = kickOff(input);
		}
		catch(Throwable t){
			this.t = t;
		}
		
		started=true;
		completed=true;
	}
	
	public abstract Map kickOff(final Map input) throws Throwable;
	
	public static void main(String[] args) {
		MapIOThread thread = new MapIOThread(){
			public Map kickOff(Map input) throws Throwable {
				int i=0;
				while(true){
					System.out.println(i++);
					try{
						Thread.sleep(100);
					}catch(InterruptedException ie){
						throw ie;
					}
				}
			}
		};
		try {
			thread.excuteWTimeout(1100);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
