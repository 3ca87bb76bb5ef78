/*
 * Runs one XSLT transformation from command-line style arguments. transform first calls
 * validateAndStoreArguments, which reads the input, stylesheet, output and parameter options into
 * the fields and turns the two input paths into system-ID URIs. It then builds a Transformer from
 * the stylesheet, passes it the collected parameters and writes the result to the output path. Any
 * failure leaves transform as an XMLTransformerException with the message, or as a bare Exception
 * when there is no message.
 */
package com.ibm.wca.XMLTransformer;

import COM.objectspace.jgl.HashMap;

import com.ibm.wca.Logger.ErrorMessage;
import com.ibm.wca.Logger.TraceMessage;
import com.ibm.wcm.common.Debug;
import com.ibm.wcm.common.URIUtils;

import java.io.File;
import java.util.Enumeration;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.util.URI;

public class XMLTransform
{

	public void transform(String[] args) throws Exception
	{
		try
		{
			validateAndStoreArguments(args);

			StreamSource inputXML = new StreamSource(theInFileURIString);

			TransformerFactory tFactory = TransformerFactory.newInstance();

					// This attribute is specific to Xalan; a factory that does not recognise it
					// throws IllegalArgumentException from setAttribute, which the generic catch
					// below wraps.
					tFactory.setAttribute("http://xml.apache.org/xalan/features/incremental",Boolean.TRUE);

			// Use the TransformerFactory to process the stylesheet and generate a Transformer.
			Transformer transformer = tFactory.newTransformer(new StreamSource(theRuleFileURIString));
			// Errors in the input XML (e.g. a missing file) are thrown as TransformerException instead
			// of only being printed, so that they reach the catch below.
			transformer.setErrorListener(new org.apache.xml.utils.DefaultErrorHandler(true));
			//Set the parameters into the transfermation
			if (!theParameterMap.isEmpty())
			{
				// Each stored name/value pair becomes a stylesheet parameter, which the XSLT reads
				// by name.
				Enumeration e = theParameterMap.keys();
				while(e.hasMoreElements())
				{
					String name = (String)e.nextElement();
					if (name != null)
					{
						String value = (String)theParameterMap.get(name);
						transformer.setParameter(name,value);
					}
				}
			}

			// Use the Transformer to transform an XML Source and send the output to a Result object.

			StreamResult outputXML = new StreamResult(theTargetXMLPath);

			// The result is written to the output path that was stored as a system ID during
			// validation.
			transformer.transform(inputXML, outputXML);

			return;
		}
		catch (TransformerConfigurationException e)
		{
			// An error occurred in the XSL file
			// Get error details
			throw new XMLTransformerException(e.getMessage());
		}
		catch (TransformerException e)
		{
			// An error occurred in the XML file
			// Get error details
			throw new XMLTransformerException(e.getMessage());
		}
		catch (Exception e)
		{
        	// Only exceptions that carry a message are wrapped; one without a message becomes a
        	// plain Exception, so callers get an empty failure text.
        	if (e.getMessage() != null)
        	{
	        	throw new XMLTransformerException(e.getMessage());
        	}
        	else
        	{
        		throw new Exception();
        	}
		}
	}

	/************************************************************************
	* Validate all the arguments and store them for the transformation.
	*************************************************************************/

	private void validateAndStoreArguments(String args[])
		throws XMLTransformerException
	{
		String sourceXMLPath = null;
		String xslPath = null;
		String targetXMLPath = null;
		boolean sourceSupplied = false, rulesSupplied = false, outputSupplied =
			false;

		// Option names come from the resource bundle; if a key is missing, the option token is the
		// key name itself, such as "infileOption".
		String infileOption =
			UtilityResource.getResourceString("infileOption");
		String transformOption =
			UtilityResource.getResourceString("transformOption");
		String outfileOption =
			UtilityResource.getResourceString("outfileOption");
		String paramOption =
			UtilityResource.getResourceString("paramOption");

		int argLen = args.length;
		// Options may come in any order, and a repeated option overrides the earlier value. The
		// token after an option is taken as its value but is not skipped, so it is also tested as
		// an option. If an option is the last token, its value is null, its flag stays false and
		// the checks below reject it.
		for (int i = 0; i < argLen; i++)
		{

			if (args[i].equals(infileOption))
			{
				sourceXMLPath = i + 1 < argLen ? args[i + 1] : null;
				sourceSupplied = sourceXMLPath != null;
			}
			else
				if (args[i].equals(transformOption))
				{
					xslPath = i + 1 < argLen ? args[i + 1] : null;
					rulesSupplied = xslPath != null;
				}
				else
					if (args[i].equals(outfileOption))
					{
						targetXMLPath = i + 1 < argLen ? args[i + 1] : null;
						outputSupplied = targetXMLPath != null;
					}
					else
						if (args[i].equals(paramOption))
						{
							// The value is split at the first '=', so "a=b=c" gives name "a" and
							// value "b=c"; a missing token, or one without '=', logs
							// ParameterSyntexError and throws.
							String nameValuePair =  i + 1 < argLen ? args[i + 1] : "";
							String name = null;
							String value = null;
							int equalPos = nameValuePair.indexOf('=');
							if (equalPos == -1) {
								new ErrorMessage(this.getClass(),"validateAndStoreArguments",
									 "ParameterSyntexError",
								   UtilityResource.getResourceString("propertiesFile"));
								String errString = UtilityResource.getResourceString("ParameterSyntexError");
								throw new XMLTransformerException(errString);
							}
							int strLen = nameValuePair.length();
							name = nameValuePair.substring(0,equalPos);
							value = nameValuePair.substring(equalPos + 1, strLen);
							theParameterMap.add(name,value);
						}
		}

		// The checks run in the order input, stylesheet, output, so only the first missing option
		// is reported.
		if (!sourceSupplied)
		{
			String errString =
				UtilityResource.getResourceString("InputFileNotSpecified");
			throw new XMLTransformerException(errString);
		}
		if (!rulesSupplied)
		{
			String errString =
				UtilityResource.getResourceString("RuleFileNotSpecified");
			throw new XMLTransformerException(errString);
		}
		if (!outputSupplied)
		{
			String errString =
				UtilityResource.getResourceString("OutputFileNotSpecified");
			throw new XMLTransformerException(errString);
		}
		theInFileURIString = new String();
		try
		{
			// The path is encoded and expanded to an absolute system ID; building a URI from it
			// only checks its form, and any failure becomes an XMLTransformerException with the
			// cause's message.
			theInFileURIString =
				URIUtils.expandSystemId(URIUtils.encode(sourceXMLPath));
			Debug.print("theInFileURIString: " + theInFileURIString);
			URI uri = new URI(theInFileURIString);
			uri = null;
		}
		catch (Exception e)
		{
			throw new XMLTransformerException(e.getMessage());
		}

		theRuleFileURIString = new String();
		try
		{
			theRuleFileURIString =
				URIUtils.expandSystemId(URIUtils.encode(xslPath));
			Debug.print("theRuleFileURIString: " + theRuleFileURIString);
			URI uri = new URI(theRuleFileURIString);
			uri = null;
		}
		catch (Exception e)
		{
			throw new XMLTransformerException(e.getMessage());
		}


		File targetfile = new File(targetXMLPath);

		// Only an existing target that cannot be written is rejected; a target that does not exist
		// yet passes.
		if (targetfile.exists() && !targetfile.canWrite())
		{
			new ErrorMessage(this.getClass(),"validateAndStoreArguments",
								 "OutFileIsReadOnly",
								 UtilityResource.getResourceString("propertiesFile"),
								 new Object[] { targetfile.getAbsolutePath()} );
			throw new XMLTransformerException();
		}

		theTargetXMLPath = targetXMLPath;

		Debug.print("Target File Name: " + targetXMLPath);

	}

	/**Write the message parameter to the trace log.
	 * @param aMessage Message to be traced.
	 */
	public boolean message(String aMessage)
	{
		// Logs the text as a trace message and always returns false.
		new TraceMessage(this.getClass(),"message", "Message",
						 UtilityResource.getResourceString("propertiesFile"),
						 new Object[] { aMessage} );
		return false;
	}

	/**
	 * This map collects pairs across calls on the same instance, so reusing an XMLTransform would
	 * pass earlier parameters again; XMLTransformer creates a new one for each run.
	 */
	private HashMap theParameterMap = new HashMap();
	private String theInFileURIString = null;
	private String theRuleFileURIString = null;
	private String theTargetXMLPath = null;

}
