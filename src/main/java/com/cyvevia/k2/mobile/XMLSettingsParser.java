package com.cyvevia.k2.mobile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the text of server, port, https and path elements; any of them missing
 * from the document stays "".
 */
public class XMLSettingsParser extends DefaultHandler {

	boolean			currentElement	= false;
	String			currentValue	= "";

	private String	_Server			= "";
	private String	_Port			= "";
	private String	_Https			= "";
	private String	_Path			= "";

	// Get methods to return the settings.
	public String get_Server()
	{
		return _Server;
	}

	public String get_Port()
	{
		return _Port;
	}

	public String get_Https()
	{
		return _Https;
	}

	public String get_Path()
	{
		return _Path;
	}

	// -----------------------------------------------------------------------------------------

	// Handle XML call sequences.

	// This is the start of a new element, set the flag.
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		currentElement = true;
	}

	// This is the end of the element, use the current value to set the property and clear the current value.
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Cleared here so whitespace between this end tag and the next start tag is not added to
		// the next value.
		currentElement = false;

		// Set the values of object's fields.
		if (qName.equalsIgnoreCase("server"))
		{
			_Server = currentValue.trim();
		}
		else if (qName.equalsIgnoreCase("port"))
		{
			_Port = currentValue.trim();
		}
		else if (qName.equalsIgnoreCase("https"))
		{
			_Https = currentValue.trim();
		}
		else if (qName.equalsIgnoreCase("path"))
		{
			_Path = currentValue.trim();
		}
		// Text of any other element is thrown away here; tag names match ignoring case.
		currentValue = "";
	}

	// This builds the value of the current element.
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (currentElement)
		{
			// The parser may deliver one element's text in several chunks, so the chunks are
			// appended.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
