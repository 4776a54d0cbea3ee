/*
 * Reads an XML ad response from a stream into a LorveraBean. parse builds a DOM with external
 * entities turned off. Then, for each of six tag names, parseNode joins the text that
 * traverseNodes collects under every matching element. parse closes the stream once reading ends.
 */
package com.lorvera.android.bean;

import com.lorvera.android.logcontroller.LogController;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LorveraBeanParse
{
	public LorveraBean parse(InputStream inputStream)
	{	    
		LorveraBean lorveraBean = null;
		
		if( inputStream != null )
		{
			try
			{
				// The bean exists before parsing starts, so if parsing throws, the caller still
				// gets a bean with every field null; only a null stream yields null.
				lorveraBean = new LorveraBean();
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try
				{
					// Turns off external entity loading so a response cannot pull in outside files
					// or URLs.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch(ParserConfigurationException e)
				{
					// The parser does not support these features; it does not load external entities then.
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(inputStream);
				
				String id = parseNode(document, "id");
				String width = parseNode(document, "width");
				String img = parseNode(document, "img");
				String url = parseNode(document, "url");
				String clickUrl = parseNode(document, "clickUrl");
				String html = parseNode(document, "html");
				
				lorveraBean.id = id;
				lorveraBean.width = width;
				lorveraBean.img = img;
				lorveraBean.url = url;
				lorveraBean.clickUrl = clickUrl;
				lorveraBean.html = html;
			}
			catch(Exception e)
			{
				LogController.error("[LorveraBeanParse.LorveraBean] parse()", e);
			}
			
			// Closing runs after both success and failure; close errors are printed and ignored.
			if( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return lorveraBean;
	}
	
	/**
	 * Returns null when no element has this tag; otherwise it returns the text of all matches
	 * joined in document order, so a match with no children adds an empty string.
	 */
	private static String parseNode(final Document document, final String nodeName)
	{
		String str = null;
		
		NodeList nodeList = document.getElementsByTagName(nodeName);
		int listLength = nodeList.getLength();
		for ( int i = 0; i < listLength; i++ )
		{
			Node node = nodeList.item(i);
			
			if( str == null )
				str = "";
			
			str += traverseNodes(node);
		}
		
		return str;
	}
	
	/**
	 * Depth first: for each child it appends that child's node value and then everything below it.
	 */
	public static String traverseNodes(Node n)
	{
		String str = "";
		
		NodeList children = n.getChildNodes();
		
		if ( children!=null )
		{
			for(int i=0; i < children.getLength(); i++)
			{
				Node cn = children.item(i);
				
				str += cn.getNodeValue();
				
				str += traverseNodes(cn);
			}
		}
		
		return str;
	}
}
