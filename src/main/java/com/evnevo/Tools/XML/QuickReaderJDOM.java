/*
 * Parses an XML document once with a JDOM SAXBuilder, from a string, file, stream or reader, and
 * answers queries on its root element using dot-separated child paths. getNode follows the first
 * matching child at each segment and gives null at the first missing step. getTagsTextList and
 * getItems walk every segment except the last in the same way, then collect all children that
 * carry the last name. SubData wraps one element returned by getItems and offers the same queries
 * relative to that element, reusing the outer private getNode.
 */
package com.evnevo.Tools.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class QuickReaderJDOM implements _AbstractSubData
{
	/**
	 * The builder is configured once per instance; rootDoc and rootTag are set by each public
	 * constructor, and every query starts from rootTag, so queries on an instance made only
	 * through the protected constructor throw NullPointerException.
	 */
	SAXBuilder saxReader = null;
	Document rootDoc = null;
	Element rootTag = null;
	
	protected QuickReaderJDOM(){
		saxReader = new SAXBuilder();
		//do not resolve external entities
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// General and parameter external entities are both switched off before any build call.
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	
	public QuickReaderJDOM(String xmlContent) throws JDOMException, IOException{
		// this() runs first, so the entity features are already set when build parses the content.
		this();
		
		StringReader in = new StringReader(xmlContent);
		// build throws JDOMException on malformed XML, so no reader exists for bad input.
		rootDoc = saxReader.build(in);
		rootTag = rootDoc.getRootElement();
	}

	public QuickReaderJDOM(File xmlFile) throws JDOMException,IOException,FileNotFoundException{
		this();
		
		InputStream in = new FileInputStream(xmlFile);
		rootDoc = saxReader.build(in);
		rootTag = rootDoc.getRootElement();
		// Close failures are ignored because the Document is already held in memory.
		try{ in.close(); }catch(Exception e){}
	}
	
	public QuickReaderJDOM(InputStream xmlIS) throws JDOMException,IOException{
		this();
		
		// Unlike the File constructor, this one does not close the stream passed in.
		rootDoc = saxReader.build(xmlIS);
		rootTag = rootDoc.getRootElement();
	}

	public QuickReaderJDOM(Reader xmlReader) throws JDOMException,IOException{
		this();
		
		rootDoc = saxReader.build(xmlReader);
		rootTag = rootDoc.getRootElement();
	}
	
	/**
	 * Runs only if the garbage collector finalizes this object; all it does is null the three
	 * fields.
	 */
	public void finalize(){
		rootTag = null;
		rootDoc = null;
		saxReader = null;
	}

	/**
	 * Maps each direct child's name to its own text, one level deep; repeated names keep the last
	 * child, e.g. <r><a>1</a><a>2</a></r> gives {a=2}.
	 */
	public Map toMap(){
		Map result = new HashMap();
		List l = rootTag.getChildren();
		Iterator i = l.iterator();
		while(i.hasNext()){
			Element e = (Element) i.next();
			result.put(e.getName(), e.getText());
		}
		return result;
	}
	
	/**
	 * Only the root's direct text content, not text inside child elements.
	 */
	public String getText(){ return rootTag.getText(); }
	
	public String getAttribute(String strAttrib){
		// Null when the root has no such attribute.
		return rootTag.getAttributeValue(strAttrib);
	}
	
	/**
	 * strTag is a dot path from the root, e.g. AuthInfo.Validation; null if any step is missing.
	 */
	public String getTagText(String strTag){
		 Element selTag = getNode(rootTag, strTag);
		 return (selTag==null)?null:selTag.getText();
	}
	
	public String getTagAttribute(String strTag, String strAttrib){
		 Element selTag = getNode(rootTag, strTag);
		 return (selTag==null)?null:selTag.getAttributeValue(strAttrib);
	}
	
	public ArrayList<String> getTagsTextList(String strPath,String strTag)
	{
		// Joins path and tag with a dot unless strPath is empty, then splits on literal dots:
		// "AuthInfo" and "Price" give [AuthInfo, Price]; a null strPath throws
		// NullPointerException.
		String[] pathList = (strPath+(strPath.equals("")?"":".")+strTag).split("\\.");
	
		ArrayList<String> result = new ArrayList<String>();
		
		Element e = this.rootTag;
		
		for(int i=0; i<pathList.length; i++){
			try{

				Element ef = e.getChild(pathList[i]);
				// At the last segment, each child with that name adds its text in document order;
				// if none match, the result is an empty list, not null.
				if(i==pathList.length-1){
					Iterator<Element> j = e.getChildren(pathList[i]).iterator();
					while(j.hasNext()){
						Element ef1 = j.next();
						result.add(ef1.getText());
					}
				}
				else{
					// A missing intermediate element returns null, which callers can tell apart
					// from an empty list for a missing last segment.
					if(ef==null) return null;
					else e = ef;
				}
	
			}catch(Exception xe){}
		}
		return result;
	}
	
	/**
	 * Same traversal as getTagsTextList, but each match is wrapped as SubData for further relative
	 * queries.
	 */
	public ArrayList<_AbstractSubData> getItems(String strPath,String strTag)
	{
		String[] pathList = (strPath+(strPath.equals("")?"":".")+strTag).split("\\.");
		
		ArrayList<_AbstractSubData> result = new ArrayList<_AbstractSubData>();
		
		Element e = this.rootTag;
		
		for(int i=0; i<pathList.length; i++){
			try{
				
				Element ef = e.getChild(pathList[i]);
				if(i==pathList.length-1){
					Iterator<Element> j = e.getChildren(pathList[i]).iterator();
					while(j.hasNext()){
						Element ef1 = j.next();
						// SubData is a non-static inner class, so each item keeps its element and
						// also this reader.
						result.add(new SubData(ef1));
					}
				}
				else{
					if(ef==null) return null;
					else e = ef;
				}
	
			}catch(Exception xe){}
		}
		return result;
    }
	
	/**
	 * Example with the sample in main: AuthInfo.Price from the root returns the Price element, and
	 * AuthInfo.ReasonCode returns null.
	 */
	private Element getNode(Element parentTag, String path){
		String[] pathList = path.split("\\.");

		Element e = parentTag;

		for(int i=0; i<pathList.length; i++){
			Element ef = e.getChild(pathList[i]);
			if(ef==null){
				e=null;break;
			}
			else{
				e = ef;
			}
		}
		return e;
    }

	/**
	 * Same walk as getTagsTextList, but it returns the elements themselves and lets exceptions
	 * propagate.
	 */
	private Vector<Element> getNodeList(Element parentTag, String path){
		String[] pathList = path.split("\\.");
		Vector<Element> result = new Vector<Element>();

		Element e = parentTag;
		
		for(int i=0; i<pathList.length; i++){
			Element ef = e.getChild(pathList[i]);
			if(i==pathList.length-1){
				Iterator<Element> j = e.getChildren(pathList[i]).iterator();
				while(j.hasNext()){
					ef = j.next();
					result.add(ef);
				}
			}
			else{
				if(ef==null) return null;
				else e = ef;
			}
		}
		return result;
    }
	
	/**
	 * Prints values from a sample document; tags absent under AuthInfo, such as ReasonCode, Reason
	 * and PriceCategory, print as "null".
	 */
	public static void main(String[] args){
		try{
 
			String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetAuthRequestResult testattr=\"1234\"><AuthInfo testattr2323=\"1233334\"><Price>100</Price><MSISDN>6280012345678</MSISDN><ChargeType>1</ChargeType><Validation>1</Validation><BillingType>OTHERS</BillingType><CheckUserQuota>0</CheckUserQuota></AuthInfo><SessionID>01012007082888998348460708280822</SessionID></GetAuthRequestResult>";
			QuickReaderJDOM result1Rdr = new QuickReaderJDOM( xmlContent );
			System.out.println("Validation: "+result1Rdr.getTagText("AuthInfo.Validation"));
			System.out.println("ReasonCode: "+result1Rdr.getTagText("AuthInfo.ReasonCode"));
			System.out.println("Reason: "+result1Rdr.getTagText("AuthInfo.Reason"));
			System.out.println("BillingType: "+result1Rdr.getTagText("AuthInfo.BillingType"));
			System.out.println("CheckUserQuota: "+result1Rdr.getTagText("AuthInfo.CheckUserQuota"));
			System.out.println("ChargeType: "+result1Rdr.getTagText("AuthInfo.ChargeType"));
			System.out.println("PriceCategory: "+result1Rdr.getTagText("AuthInfo.PriceCategory"));
			// Reads the attribute from the AuthInfo element, not from the root.
			System.out.println("AuthInfo.testattr2323: "+result1Rdr.getTagAttribute("AuthInfo","testattr2323"));
			
		}catch(Exception ex){ ex.printStackTrace(); }
	}
	
	/**
	 * Wraps one element and answers the same queries relative to it; its private constructor lets
	 * only the enclosing reader create instances.
	 */
	public class SubData implements _AbstractSubData
	{	
		Element rootTag;
		private SubData(Element rootTag){ this.rootTag = rootTag; }

		public String getText(){ return rootTag.getText(); }
		
		public String getAttribute(String strAttrib){ 
			return rootTag.getAttributeValue(strAttrib);
		}
		
		public String getTagText(String strTag){
			 // Uses the outer reader's private getNode, so paths start at this element rather than
			 // at the document root.
			 Element selTag = getNode(rootTag, strTag);
			 return (selTag==null)?null:selTag.getText();
		}
		
		public String getTagAttribute(String strTag, String strAttrib){
			 Element selTag = getNode(rootTag, strTag);
			 return (selTag==null)?null:selTag.getAttributeValue(strAttrib);
		}
		
		/**
		 * Same result as getTagText: a dot path resolved relative to this element.
		 */
		public String getData(String keyValue) { return this.getTagText(keyValue); }
		
		public ArrayList<String> getTagsTextList(String strPath,String strTag)
		{
			// Same splitting and traversal as the outer method, starting at this element.
			String[] pathList = (strPath+(strPath.equals("")?"":".")+strTag).split("\\.");
		
			ArrayList<String> result = new ArrayList<String>();
			
			Element e = this.rootTag;
			
			for(int i=0; i<pathList.length; i++){
				try{

					Element ef = e.getChild(pathList[i]);
					if(i==pathList.length-1){
						Iterator<Element> j = e.getChildren(pathList[i]).iterator();
						while(j.hasNext()){
							Element ef1 = j.next();
							result.add(ef1.getText());
						}
					}
					else{
						if(ef==null) return null;
						else e = ef;
					}
		
				}catch(Exception xe){}
			}
			return result;
		}
		
		public ArrayList<_AbstractSubData> getItems(String strPath,String strTag)
		{
			String[] pathList = (strPath+(strPath.equals("")?"":".")+strTag).split("\\.");
			
			ArrayList<_AbstractSubData> result = new ArrayList<_AbstractSubData>();
			
			Element e = this.rootTag;
			
			for(int i=0; i<pathList.length; i++){
				try{
					
					Element ef = e.getChild(pathList[i]);
					if(i==pathList.length-1){
						Iterator<Element> j = e.getChildren(pathList[i]).iterator();
						while(j.hasNext()){
							Element ef1 = j.next();
							// Children become nested SubData items, so callers can descend one
							// level at a time.
							result.add(new SubData(ef1));
						}
					}
					else{
						if(ef==null) return null;
						else e = ef;
					}
		
				}catch(Exception xe){}
			}
			return result;
	    }
	}
}
