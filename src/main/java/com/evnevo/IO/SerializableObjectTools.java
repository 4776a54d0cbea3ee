/*
 * Reads and writes one Java-serialized object at a time, through files or through streams the
 * caller supplies. File paths are basePath+fileName+objExt using the inherited fields, or fileName
 * alone when basePath is null.
 */
package com.evnevo.IO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializableObjectTools extends _AbstractFileObjectTools {

	public SerializableObjectTools(){
	}
	
	public SerializableObjectTools(String basePath) {
		super(basePath);
	}

	public SerializableObjectTools(String basePath, String objExt) {
		super(basePath, objExt);
	}
	
	public SerializableObjectTools(String basePath, String xmlExt, String objExt) {
		super(basePath, xmlExt, objExt);
	}

	/**
	 * setExt and getExt are aliases for the inherited extension accessors, so they change the
	 * suffix used in file paths.
	 */
	public void setExt(String ext){ this.setObjExt(ext); }
	public String getExt(){ return this.getObjExt(); }

	/**
	 * Returns null when the file is missing or unreadable because IOException is swallowed;
	 * ClassNotFoundException still propagates.
	 */
	public Object getObjectQuiet(String fileName) throws ClassNotFoundException{
		Object o = null;
		try{  o = getObject(fileName);  }catch(IOException ioe){ }
		return o;
	}
	
	public Object getObject(String fileName) throws FileNotFoundException, IOException, ClassNotFoundException
	{
		// Example: basePath "data/", fileName "user", objExt ".obj" opens "data/user.obj".
		ObjectInputStream inFile = new ObjectInputStream(new FileInputStream((basePath != null) ? basePath+fileName+objExt:fileName));
		
		Object o = inFile.readObject();
		inFile.close();
		
		return (Serializable) o;
	}
	
	public void saveObject(Object obj, String fileName) throws IOException, ClassCastException
	{
		try{
			ObjectOutputStream outFile = new ObjectOutputStream(new FileOutputStream((basePath != null) ? basePath+fileName+objExt:fileName));
			
			Object o = obj;
			// A non-Serializable obj throws ClassCastException here, after FileOutputStream has
			// already created or truncated the file.
			outFile.writeObject((Serializable) o);
			outFile.close();
		}catch (IOException ioe){
			throw ioe; 
		}
	}

	public Object getObject(InputStream in) throws FileNotFoundException, IOException, ClassNotFoundException {
		ObjectInputStream inFile = new ObjectInputStream(in);
		Object o = inFile.readObject();
		// Closing the ObjectInputStream also closes the stream passed in, so it cannot be read
		// again afterwards.
		inFile.close();
		return (Serializable) o;
	}

	public void saveObject(Object obj, OutputStream out) throws IOException, ClassCastException {
			ObjectOutputStream outFile = new ObjectOutputStream(out);
			Object o = obj;
			outFile.writeObject((Serializable) o);
			outFile.close();
	}
}
