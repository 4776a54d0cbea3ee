package com.evnevo.Tools.Threading;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This utility can check every thread status and time. If any timeout has exceed the threshold,
 * that means at least it has one thread running exceed the threshold time. 
 *
 */
public class ParallelThreadChecker extends Vector
{
	/**
	 * Set only by start(). The ranged start and the pipe methods leave it false.
	 */
	protected boolean isCallStart = false;
	
	//default is show the list of threads when interrupted by timeout
	private boolean isDetailOnTimeout=true;
	
	public ParallelThreadChecker(){
	}

	/**
	 * Every element must be a Thread. A thread that already finished is not alive, and starting it
	 * again throws IllegalThreadStateException.
	 */
	public synchronized void start(){
		Iterator i = this.iterator();
		while( i.hasNext() ){
			Thread thread = (Thread) i.next();
			if( !thread.isAlive() ) thread.start();
		}
		isCallStart =true;
	}

	protected synchronized void start(int intStart, int intEnd){
		// intEnd is exclusive and capped at size(). For example, (2, 10) on 5 threads starts
		// indices 2 to 4.
		for( int i=intStart; i<intEnd && i<size(); i++ ){
			Thread thread = (Thread) this.elementAt(i);
			if( !thread.isAlive() ) thread.start();
		}
	}
	
	public synchronized void interrupt(){
		Iterator i = this.iterator();
		while( i.hasNext() ){
			Thread thread = (Thread) i.next();
			if( thread.isAlive() ) thread.interrupt();
		}
	}	

	public synchronized boolean isAlive(){
		Iterator i = this.iterator();
		while( i.hasNext() ){
			Thread thread = (Thread) i.next();
			if ( thread.isAlive() ){
				return true;
			}
		}
		return false;
	}
	
	public synchronized boolean isStarted(){
		return isCallStart;
	}
	
	/**
	 * Whether the list of threads is included in the timeout exception.
	 */
	public boolean getShowDetailOnTimeout(){
		return this.isDetailOnTimeout;
	}
	
	public void setShowDetailOnTimeout(boolean isDetailOnTimeout){
		this.isDetailOnTimeout=isDetailOnTimeout;
	}
	
	/**
	 * Runs every thread's run() one after another in the calling thread, without timeout protection.
	 * @throws Throwable
	 */
	public void run() throws Throwable{
		Iterator i = this.iterator();
		while( i.hasNext() ){
			Thread thread = (Thread) i.next();
			// The first exception stops the loop, and the remaining threads are not run.
			thread.run();
		}
	}
	
	/**
	 * Waits with no time limit until no thread is alive, polling every 100 ms.
	 */
	public void excute() throws Throwable{
		Throwable t = null;
		
		start();
		
		try {
			do{
				try{ Thread.sleep(100); }catch(InterruptedException ie){  throw ie; }
			}while(isAlive());
		}
		//Catch Exception
		catch (Exception e) {
			if(isAlive()) interrupt();
			
			t = e;
		}
		catch( Throwable tr )
		{
			if(isAlive()) interrupt();

			t = tr;
		}
		//Release all thread if exist
		finally {
			if(isAlive()) interrupt();
		}
		
		if(t != null)throw t;
	}
	
	public void excuteWTimeout(int intTimeout) throws Throwable{
		Throwable t = null;
		
		start();
		
		try{
			// The deadline is fixed once, so intTimeout covers the whole list, not each thread.
			long intMaxTimeWait = ( new Date().getTime() + intTimeout );
			do{
				if(intMaxTimeWait > new Date().getTime()){
					try{ Thread.sleep(100); }catch(InterruptedException ie){  throw ie; }
				}else throw  generateTimeout(intTimeout, intMaxTimeWait, new Date().getTime());
			}while(isAlive());
		}
		//Catch Exception
		catch (Exception e) {
			if(isAlive()) interrupt();
			
			t = e;
		}
		catch( Throwable tr )
		{
			if(isAlive()) interrupt();

			t = tr;
		}
		//Release all thread if exist
		finally {
			if(isAlive()) interrupt();
		}
		
		if(t != null)throw t;
	}

	/**
	 * Delegates to excutePipeBWTimeout.
	 * 
	 * @param intPipes
	 * @param intTimeout
	 * @throws Throwable
	 */
	public void excutePipeWTimeout(int intPipes, int intTimeout) throws Throwable{
		excutePipeBWTimeout(intPipes, intTimeout);
	}
	
	/**
	 * excutePipeAWTimeout counting timeout based on the total queued time.
	 * 
	 * @param intPipes
	 * @param intTimeout
	 * @throws Throwable
	 */
	public void excutePipeAWTimeout(int intPipes, int intTimeout) throws Throwable{
		Throwable t = null;
		int intIndex = 0;
		// intThreadList[i] holds the index of the thread running in pipe i. A negative intPipes
		// throws NegativeArraySizeException.
		int intThreadList[] = new int[intPipes];
		
		for(int i=0; i<intPipes && intIndex<this.size(); intIndex++,i++){
			Thread thread = (Thread) this.elementAt(intIndex);
			if( !thread.isAlive() ) thread.start();
			intThreadList[i] = intIndex;
		}
		
		try{
			long intMaxTimeWait = ( new Date().getTime() + intTimeout );
			do{
				if(intMaxTimeWait > new Date().getTime()){
					try{ Thread.sleep(100); }catch(InterruptedException ie){  throw ie; }
				}
				else throw generateTimeout(intTimeout, intMaxTimeWait, new Date().getTime());
				
				// Ends only once every thread has been started and none is still alive.
				if(!isAlive() && intIndex==this.size()) break; //Break
				
				//Check the thread status one by one.
				for(int i=0; i<intPipes && intIndex<this.size(); i++){
					//Refresh the index(pipe-like queue) thread wheneven one of the pipes has queued.
					//NOTE: In this loop, even set the same value again, but not affect any logic.
					Thread thread = (Thread) this.elementAt(intThreadList[i]); //Refresh the pipe index thread
					// A finished pipe takes the next unstarted thread. The one deadline covers the
					// whole queue, not each thread.
					if( !thread.isAlive() ){
						thread = (Thread) this.elementAt(intIndex);
						thread.start(); intThreadList[i] = intIndex;
						intIndex++;
					}
				}
				
			}while(true);
		}
		//Catch Exception
		catch (Exception e) {
			if(isAlive()) interrupt();
			
			t = e;
		}
		catch( Throwable tr )
		{
			if(isAlive()) interrupt();

			t = tr;
		}
		//Release all thread if exist
		finally {
			if(isAlive()) interrupt();
		}
		
		if(t != null)throw t;
	}

	/**
	 * excutePipeBWTimeout according to thread grouping and average timeout counting, 
	 * if the ending time of one or more groups exceeds the critical timeout, 
	 * it will lead to an overall timeout.
	 */
	public void excutePipeBWTimeout(int intPipes, int intTimeout) throws Throwable{
		// inputTask needs at least intPipes entries. A null group gets no handler. Each group runs
		// sequentially in one MapIOThread, and the groups run in parallel under one shared
		// timeout.
		Vector[] inputTask = TaskUtil.distributeTask(this,intPipes);
		ParallelThreadChecker taskList = new ParallelThreadChecker();
		// ParallelThreadChecker.excuteWTimeout never reads a handler's own MapIOThread error, so
		// this array is how a group failure reaches the caller.
		final Throwable[] taskError = new Throwable[1];
		for(int i=0; i<intPipes; i++){
			ParallelThreadChecker taskSubList = new ParallelThreadChecker();
			
			if(inputTask[i]!=null){
				taskSubList.addAll(inputTask[i]);
			
				Map input = new HashMap();
				input.put("threadlist", taskSubList);
				
				MapIOThread taskHandler= new MapIOThread(input){
					@Override
					public Map kickOff(Map input) throws Throwable {
						ParallelThreadChecker taskSubList = (ParallelThreadChecker) input.get("threadlist");
						try{
							taskSubList.run(); //Runs the group sequentially inside this handler thread
						}catch(Throwable tr){
							// Several handlers can fail at once. Only the first error is kept.
							synchronized(taskError){ if(taskError[0]==null) taskError[0] = tr; }
							throw tr;
						}
						return input;
					}
				};
		
				taskList.add(taskHandler);
			}
		}
		// A timeout throws from here before any group error is checked. Its detail lists the
		// handler threads, not the original ones.
		taskList.excuteWTimeout(intTimeout);
		synchronized(taskError){ if(taskError[0]!=null) throw taskError[0]; }
	}
	
	//========================================================================//
	
	private InterruptedException generateTimeout(long intTimeout, long intMaxTimeWait, long intCurrentTime){
		// Lists every thread in this list with its alive state at the moment the timeout is
		// detected.
		if( isDetailOnTimeout ){
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("Thread List:\n");
			Iterator i = this.iterator();
			while( i.hasNext() ){
				Thread thread = (Thread) i.next();
				boolean bnIsStillAlive = thread.isAlive();
				strBuffer.append( ((bnIsStillAlive)?"Running":"Stopped") + "\t"+thread.getName()+"\n");
			}
			InterruptedException ie = new InterruptedException(
				"Protected Timeout Alert! Timeout: "+intTimeout+"ms\n"+
				strBuffer.toString());
			
			return ie;
		}
		else{
			InterruptedException ie = new InterruptedException(
				"Protected Timeout Alert! Timeout: "+intTimeout+"ms");
			return ie;
		}
	}
	
}
