/*
 * Keeps source-to-target mapping rules, keyed by source-path templates, and stores them on disk as
 * a mapping file and a generated XSL stylesheet. Callers pass DOM nodes from a source tree and a
 * target tree. The getXPath helpers turn the source node into a path string that names the
 * template, and the target node into a list of names for the nested element chain; the create and
 * remove methods then edit MappingData through those keys. Each successful edit ends in
 * persistRule, which rewrites both files, reloads the stylesheet and notifies listeners. init must
 * run after construction, and loadMappingData or reinitMappingData must set the file paths that
 * persistRule writes to.
 */
package com.ibm.wca.xmltransformer.rule;

import com.ibm.wca.common.ui.BaseEvent;
import com.ibm.wca.common.xml.XSLFile;
import com.ibm.wca.xmltransformer.ui.XSLRuleListener;
import com.ibm.wca.xmltransformer.ui.XSLRuleUpdateEvent;
import com.ibm.wca.xmltransformer.ui.XSLRuleViewPanel;
import com.ibm.wcm.apache.xerces.dom.AttrImpl;
import com.ibm.wcm.apache.xerces.dom.DocumentImpl;
import com.ibm.wcm.apache.xerces.dom.ElementImpl;
import com.ibm.wcm.w3c.dom.Document;
import com.ibm.wcm.w3c.dom.Node;
import com.ibm.wcm.xml.sax.SAXException;

import java.io.IOException;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

public class XSLMappingRuleBuilder {
	/**
	 * Only stores the panel, which becomes the parent of the confirmation dialogs; every other
	 * field stays null until init runs.
	 */
	public XSLMappingRuleBuilder(XSLRuleViewPanel aRuleViewPanel) {
		theRuleViewPanel = aRuleViewPanel;
	}
	/**
	 * The order matters: the parser must exist before loadConfigurationRules, and the "Element"
	 * lookup only finds a template once the rules are loaded. The empty MappingData is replaced
	 * later by loadMappingData or reinitMappingData.
	 */
	public void init() {
		theRuleListener = new XSLRuleListener();
		theConfigurationRules = new XSLRuleConfigParser();
		theXSLRuleGenerator = new XSLRuleGenerator();

		theMappingData = new MappingData();
		loadConfigurationRules(theConfigurationRulesFilePath);
		setDefaultConfigRule("Element");

	}
	/**
	 * Parses the file and then hands the resulting map to XSLRuleGenerator through a static
	 * setter, so the generator sees these rules without holding a reference to this builder.
	 */
	public void loadConfigurationRules(String aFilePath) {
		theConfigurationRules.parseFile(aFilePath);
		XSLRuleGenerator.setConfigRules(theConfigurationRules.getConfigRules());
	}
	public AbstractMap getConfigRules() {
		return theConfigurationRules.getConfigRules();
	}
	public AbstractMap getVisibleRules() {
		return theConfigurationRules.getVisibleRules();
	}
	/**
	 * Returns the value of the first entry with a non-null value, in whatever order the map's
	 * entry set iterates. It returns null for an empty map or when every value is null.
	 */
	public RuleTemplate getFirstRuleTemplate() {
		RuleTemplate aRuleTemplate = null;
		AbstractMap configRules = getConfigRules();
		Set entries = configRules.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			if ((aRuleTemplate = (RuleTemplate) entry.getValue()) != null) {
				break;
			}
		}

		return aRuleTemplate;
	}
	/**
	 * Linear scan that compares each key with the target by compareTo; it returns null when no key
	 * matches.
	 */
	public RuleTemplate getRuleTemplate(String aTargetKey) {
		RuleTemplate aRuleTemplate = null;
		AbstractMap configRules = getConfigRules();
		Set entries = configRules.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			if (key.compareTo(aTargetKey) == 0) {
				aRuleTemplate = (RuleTemplate) entry.getValue();
				break;
			}
		}
		return aRuleTemplate;
	}
	public RuleTemplate getCurrentRuleTemplate() {
		return theCurrentConfigurationRule;
	}
	/**
	 * If the key is missing, the current rule becomes null rather than keeping its previous value.
	 */
	public void setDefaultConfigRule(String aKey) {
		theCurrentConfigurationRule = getRuleTemplate(aKey);
	}
	public String getRootElement() {
		return theMappingData.getRootElementName();
	}
	/**
	 * The first non-empty name wins: later calls are ignored until the stored name is null or
	 * empty again.
	 */
	public void setRootElement(String aRoot) {
		if (theMappingData.getRootElementName() == null || theMappingData.getRootElementName().length() < 1) {
			theMappingData.setRootElementName(aRoot);
		}
	}
	public void setDTDURI(String aURI) {
		if (theMappingData != null) {
			theMappingData.setDTDURI(aURI);
		}
	}
	/**
	 * Builds a path relative to the root element, which is never included. The recursion passes
	 * the current node's name down as aPath and the parent's names are prefixed with "/". For
	 * <a><b><c/></b></a>, getXPath(c, "", "") calls getXPath(b, "c", "/"), then getXPath(a, "b",
	 * "/"), which returns "b", giving "b/c". An attribute x on c gives "b/c/x". The root element
	 * itself yields "".
	 */
	public String getXPath(Node aNode, String aPath, String aSeparator) {
		boolean isRoot = false;
		String aReturnPath = "";
		if (aNode instanceof ElementImpl) {
			Node aParent = aNode.getParentNode();
			// An element whose parent is the document is the root; its name is dropped and aPath
			// is returned unchanged, which ends the recursion.
			if (!(aParent instanceof DocumentImpl)) {
				aPath = getXPath(aParent, aNode.getNodeName(), "/") + aSeparator + aPath;
			}
		} else if (aNode instanceof AttrImpl) {
			aPath = getXPath(((AttrImpl) aNode).getOwnerElement(), aNode.getNodeName(), "/") + aSeparator + aPath;
		} else if (aNode instanceof DocumentImpl) {
			isRoot = true;
		}
		return aPath;
	}
	/**
	 * Fills the list with element names from just below the root down to aNode, top to bottom,
	 * because the recursive call runs before the add. For c in <a><b><c/></b></a> the list becomes
	 * [b, c]. Attribute and root nodes add nothing, so callers pass an attribute's owner element
	 * instead.
	 */
	public void getXPath(AbstractList aPathList, Node aNode) {
		boolean isRoot = false;
		if (aNode instanceof ElementImpl) {
			Node aParent = aNode.getParentNode();
			if (!(aParent instanceof DocumentImpl)) {
				getXPath(aPathList, aParent);
				aPathList.add(aNode.getNodeName());
			}
		} else if (aNode instanceof AttrImpl) {

		} else if (aNode instanceof DocumentImpl) {
			isRoot = true;
		}
	}
	/**
	 * By DOM rules an attribute has no parent node, so attributes are reported as not being the
	 * root.
	 */
	public boolean isRootElement(Node aNode) {
		boolean isRoot = false;
		Node aParent = aNode.getParentNode();
		if (aParent instanceof DocumentImpl) {
			isRoot = true;
		}
		return isRoot;
	}
	public AbstractList getAllTemplates() {
		return theMappingData.getMappingTemplates();
	}
	/**
	 * Allowed pairs: a non-root element source to a non-root element or to an attribute, and an
	 * attribute source to an attribute or to a non-root element. The message is written only on
	 * rejection and is never cleared on success, so read getValidationMessage only after this
	 * returns false.
	 */
	public boolean validateMappingRelationship(Node aSource, Node aTarget) {
		boolean isValid = false;
		if (aSource instanceof ElementImpl) {
			if (isRootElement(aSource) == false) {
				if (aTarget instanceof ElementImpl) {
					if (isRootElement(aTarget) == false) {
						isValid = true;
					} else {
						theMappingValidationMessage = Resource.getMessage("error.cannotMapRoot");
					}
				} else if (aTarget instanceof AttrImpl) {
					isValid = true;
				} else {
					theMappingValidationMessage = Resource.getMessage("error.unsupportTargetType");
				}
			} else {
				theMappingValidationMessage = Resource.getMessage("error.cannotMapRoot");
			}
		} else if (aSource instanceof AttrImpl) {
			if (aTarget instanceof AttrImpl) {
				isValid = true;
			} else if (aTarget instanceof ElementImpl) {
				if (isRootElement(aTarget) == false) {
					isValid = true;

				} else {
					theMappingValidationMessage = Resource.getMessage("error.cannotMapRoot");
				}
			} else {
				// Source and target types outside element and attribute are rejected with an empty
				// message.
				theMappingValidationMessage = "";
			}
		} else {
			theMappingValidationMessage = "";
		}

		return isValid;
	}
	public String getValidationMessage() {
		return theMappingValidationMessage;
	}
	public boolean createTemplateRule(Node aSource, Node aTarget) {
		return createTemplateRule(aSource, aTarget, true);
	}

	/**
	 * The template key is the source path, using the owner element for an attribute source, unless
	 * the template is locked; then the current template is reused. The target path list names the
	 * element chain inside that template. isTargetElementMapping false is used by
	 * createAttributeRule to create the chain without giving the new leaf element a value
	 * expression.
	 */
	public boolean createTemplateRule(Node aSource, Node aTarget, boolean isTargetElementMapping) {
		boolean isSucceed = false;
		boolean hasNewElementCreated = false;
		MappingData.TemplateData aTemplate = null;
		String aSourceXPath = "";
		AbstractList aTargetXPathList = new Vector();
		try {
			getXPath(aTargetXPathList, aTarget);
			// In locked mode the current template is not updated from the source node.
			if (theLockedTemplate) {
				aSourceXPath = theCurrentTemplate;
			} else {

				Node aSourceParent = null;
				if (aSource instanceof AttrImpl) {
					aSourceParent = ((AttrImpl) aSource).getOwnerElement();
					aSourceXPath = getXPath(aSourceParent, aSourceXPath, "");
				} else {
					aSourceXPath = getXPath(aSource, aSourceXPath, "");
				}
				setCurrentTemplate(aSourceXPath);
			}
			aTemplate = theMappingData.getTemplate(aSourceXPath);
			if (aTemplate != null) {
				// When the template exists but not the element chain, the chain is built;
				// otherwise the existing leaf's expression is rewritten to take its value from the
				// source.
				MappingData.ElementData aElement = theMappingData.getElement(aTemplate.getTemplateName(), aTargetXPathList);
				if (aElement == null) {
					hasNewElementCreated = createElementRule(aTemplate, aTargetXPathList);
					aElement = theMappingData.getElement(aTemplate.getTemplateName(), aTargetXPathList);
					isSucceed = true;
				} else {
					boolean isOkToOverride = false;
					ElementMappingNode aElmNode = (ElementMappingNode) aElement.getElementNode();
					Expression aExp = aElmNode.getExpression();
					aExp.getExpressionID();
					isOkToOverride = true;
					if (isOkToOverride) {
						String aParamName = "";
						String aParamValue = "";
						// An attribute source reads the named attribute, while an element source
						// reads the context node through the XPath ".".
						if (aSource instanceof AttrImpl) {
							aParamName = "::name";
							aParamValue = aSource.getNodeName();
							aExp.setExpressionID("AttributeExpression");
							aExp.setParamValue(aParamName, aParamValue);
						} else {
							aParamName = "::XPath";
							aParamValue = ".";
							aExp.setExpressionID("XPathAttributeExpression");
							aExp.setParamValue(aParamName, aParamValue);
						}
						isSucceed = true;
					} else {
						String aTargetXPath = "";
						aTargetXPath = getXPath(aTarget, aTargetXPath, "");
						String[] args = { aSourceXPath, aTargetXPath };
						theMappingValidationMessage = Resource.getMessage("error.fmt.elementMappingRelExist", args);
						isSucceed = false;
					}
				}
			} else {
				aTemplate = theMappingData.addTemplate(aSourceXPath);
				hasNewElementCreated = createElementRule(aTemplate, aTargetXPathList);
				isSucceed = true;
			}
			// Only a newly created leaf is given an expression here. Existing leaves were already
			// handled in the override branch above.
			if (hasNewElementCreated && isTargetElementMapping) {
				MappingData.ElementData aElement = theMappingData.getElement(aTemplate.getTemplateName(), aTargetXPathList);
				ElementMappingNode aElmNode = (ElementMappingNode) aElement.getElementNode();
				Expression aExp = aElmNode.getExpression();
				String aParamValue = "";
				if (aSource instanceof AttrImpl) {
					aParamValue = aSource.getNodeName();
					aExp.setExpressionID("AttributeExpression");
					aExp.setParamValue("::name", aParamValue);
				}
				if (aSource instanceof ElementImpl) {
					aParamValue = ".";
					aExp.setExpressionID("XPathAttributeExpression");
					aExp.setParamValue("::XPath", aParamValue);
				}
			}

		} catch (Exception e) {
			debugMsg("createElementRule Exception: " + e.getMessage());
			e.printStackTrace();
		}
		// createElementRule may already have persisted, so a success can write both files twice.
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}
	/**
	 * Walks the name list, reusing existing elements and adding missing ones. The first name is
	 * looked up in the template and each later name under the previous element. With b already
	 * present, [b, c, d] reuses b and adds c and d, so the result is true. The result is true only
	 * if at least one element was added, which means an empty list or a fully existing chain
	 * returns false and writes nothing.
	 */
	public boolean createElementRule(MappingData.TemplateData aTemplate, AbstractList aXPathList) {
		boolean isSucceed = false;
		MappingData.ElementData aElement = null;
		MappingData.ElementData aTmp = null;
		String aNodeName = "";
		int aTotal = aXPathList.size();
		for (int i = 0; i < aTotal; i++) {
			aNodeName = (String) aXPathList.get(i);
			if (i == 0) {
				if ((aElement = aTemplate.getElement(aNodeName)) == null) {
					aElement = aTemplate.addElement(aNodeName);
					isSucceed = true;
				}
			} else {
				if ((aTmp = aElement.getElement(aNodeName)) == null) {
					aElement = aElement.addElement(aNodeName);
					isSucceed = true;
				} else {
					aElement = aTmp;
				}
			}
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}
	/**
	 * Like createTemplateRule, but the caller supplies the template name, the expression ID taken
	 * from aRule, and the parameters. Each row of data is a name/value pair, read from [0] and
	 * [1].
	 */
	public boolean createCustomElementRule(Node aTarget, String aTemplateName, RuleTemplate aRule, String[][] data) {
		boolean isSucceed = false;
		MappingData.TemplateData aTemplate = null;
		MappingData.ElementData aElement = null;
		MappingData.ElementData aTmp = null;
		String aNodeName = "";
		String aSourceXPath = "";
		AbstractList aTargetXPathList = new Vector();
		int aTotal = aTargetXPathList.size();
		try {
			getXPath(aTargetXPathList, aTarget);
			if (theLockedTemplate) {
				aSourceXPath = theCurrentTemplate;
			} else {
				aSourceXPath = aTemplateName;
				setCurrentTemplate(aSourceXPath);
			}
			aTemplate = theMappingData.getTemplate(aSourceXPath);
			// Builds the target chain if it is missing and then looks it up again, because
			// createElementRule does not return the element.
			aElement = theMappingData.getElement(aSourceXPath, aTargetXPathList);
			if (aElement == null) {
				createElementRule(aTemplate, aTargetXPathList);
			}

			aElement = theMappingData.getElement(aSourceXPath, aTargetXPathList);
			boolean isOkToOverride = false;
			if (aElement != null) {
				ElementMappingNode aElmNode = (ElementMappingNode) aElement.getElementNode();
				Expression aExp = aElmNode.getExpression();
				// When the expression already holds parameter values, the user must confirm in a
				// Yes/No dialog over the rule panel; answering No leaves the rule untouched and
				// returns false.
				if (aExp.isParameterValueAssigned()) {
					String aMsg = Resource.getMessage("info.replaceMappingValue");
					String aTitle = Resource.getMessage("info.confirmMapping");
					int aOption = JOptionPane.showConfirmDialog(theRuleViewPanel, aMsg, aTitle, JOptionPane.YES_NO_OPTION);
					if (aOption == JOptionPane.YES_OPTION) {
						isOkToOverride = true;
					}
				} else {
					isOkToOverride = true;
				}
			}

			if (isOkToOverride) {
				ElementMappingNode aElmNode = (ElementMappingNode) aElement.getElementNode();
				Expression aExp = aElmNode.getExpression();
				aExp.setExpressionID(aRule.getID());
				for (int i = 0; i < data.length; i++) {
					aExp.setParamValue(data[i][0], data[i][1]);
				}
				isSucceed = true;
			}
		} catch (Exception e) {
			debugMsg("createCustomRule Exception: " + e.getMessage());
			e.printStackTrace();
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}
	/**
	 * aTarget must be an attribute node because it is cast without a check. The rule is placed
	 * under the element chain of the target attribute's owner element, within the template for the
	 * source's element.
	 */
	public boolean createAttributeRule(Node aSource, Node aTarget) {
		boolean isSucceed = false;
		boolean isOkToOverride = false;
		boolean isCreateForeignMapping = false;
		MappingData.TemplateData aTemplate = null;
		MappingData.ElementData aElement = null;
		AttributeMappingNode aAttribute = null;
		String aSourceXPath = "";
		AbstractList aTargetXPathList = new Vector();
		Node aTargetParent = ((AttrImpl) aTarget).getOwnerElement();
		Node aSourceParent = null;
		if (aSource instanceof AttrImpl) {
			aSourceParent = ((AttrImpl) aSource).getOwnerElement();
		} else {
			// Element Source
			aSourceParent = aSource;
		}
		try {
			getXPath(aTargetXPathList, aTargetParent);

			aSourceXPath = getXPath(aSourceParent, aSourceXPath, "");
			// A locked template that differs from the source's own path makes this a foreign
			// mapping: the rule is stored in the locked template and later reads the value from
			// another element by name.
			if (theLockedTemplate) {
				if (aSourceXPath.compareTo(theCurrentTemplate) != 0) {
					isCreateForeignMapping = true;
					aSourceXPath = theCurrentTemplate;
				}
			}
			setCurrentTemplate(aSourceXPath);

			aTemplate = theMappingData.getTemplate(aSourceXPath);
			// A missing template is created through createTemplateRule with false, so the target
			// chain gets no element expression of its own.
			if (aTemplate == null) {
				createTemplateRule(aSourceParent, aTargetParent, false);
			}

			aElement = theMappingData.getElement(aSourceXPath, aTargetXPathList);
			if (aElement == null) {
				createElementRule(aTemplate, aTargetXPathList);
			}
			aElement = theMappingData.getElement(aSourceXPath, aTargetXPathList);
			String aTargetAttributeName = "";
			aTargetAttributeName = aTarget.getNodeName();

			isOkToOverride = false;
			aAttribute = theMappingData.getAttribute(aSourceXPath, aTargetXPathList, aTargetAttributeName);
			// An existing attribute with assigned values needs confirmation. Once that attribute
			// exists, isSucceed is already true, so a declined prompt still returns true and
			// persists the unchanged data.
			if (aAttribute != null) {
				Expression aExp = aAttribute.getExpression();
				if (aExp.isParameterValueAssigned()) {
					String aMsg = Resource.getMessage("info.replaceMappingValue");
					String aTitle = Resource.getMessage("info.confirmMapping");
					int aOption = JOptionPane.showConfirmDialog(theRuleViewPanel, aMsg, aTitle, JOptionPane.YES_NO_OPTION);
					if (aOption == JOptionPane.YES_OPTION) {
						isOkToOverride = true;
					}
				} else {
					isOkToOverride = true;
				}
				isSucceed = true;
			} else {
				isOkToOverride = true;
			}
			if (isOkToOverride) {
				aAttribute = aElement.addAttribute(aTargetAttributeName);
				Expression aExp = aAttribute.getExpression();
				// The source and target key parameters start empty; ::sourceAttribute takes the
				// source node's name, which is the element's own name when the source is an
				// element.
				if (isCreateForeignMapping) {
					aExp.setExpressionID("DifferentElementValueExpression");
					aExp.setParamValue("::sourceElement", aSourceParent.getNodeName());
					aExp.setParamValue("::sourceKey", "");
					aExp.setParamValue("::targetKey", "");
					aExp.setParamValue("::sourceAttribute", aSource.getNodeName());
				} else {
					if (aSource instanceof AttrImpl) {
						aExp.setExpressionID("AttributeExpression");
						aExp.setParamValue("::name", aSource.getNodeName());
					}
					if (aSource instanceof ElementImpl) {
						aExp.setExpressionID("XPathAttributeExpression");
						aExp.setParamValue("::XPath", ".");
					}
				}
				isSucceed = true;
			}
		} catch (Exception e) {
			debugMsg("createAttributeRule Exception: " + e.getMessage());
			e.printStackTrace();
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}

	/**
	 * Combines the attribute lookup and confirmation of createAttributeRule with the
	 * caller-supplied expression ID and name/value rows of createCustomElementRule. aTarget must
	 * be an attribute node.
	 */
	public boolean createCustomAttributeRule(Node aTarget, String aTemplateName, RuleTemplate aRule, String[][] data) {
		boolean isSucceed = false;
		MappingData.TemplateData aTemplate = null;
		MappingData.ElementData aElement = null;
		AttributeMappingNode aAttribute = null;
		String aSourceXPath = "";
		AbstractList aTargetXPathList = new Vector();
		try {
			Node aTargetParent = ((AttrImpl) aTarget).getOwnerElement();
			getXPath(aTargetXPathList, aTargetParent);
			if (theLockedTemplate) {
				aSourceXPath = theCurrentTemplate;
			} else {
				aSourceXPath = aTemplateName;
				setCurrentTemplate(aSourceXPath);
			}
			aTemplate = theMappingData.getTemplate(aSourceXPath);
			aElement = theMappingData.getElement(aSourceXPath, aTargetXPathList);
			if (aElement == null) {
				createElementRule(aTemplate, aTargetXPathList);
			}
			aElement = theMappingData.getElement(aSourceXPath, aTargetXPathList);
			String aTargetAttributeName = "";
			aTargetAttributeName = aTarget.getNodeName();
			boolean isOkToOverride = false;
			aAttribute = theMappingData.getAttribute(aSourceXPath, aTargetXPathList, aTargetAttributeName);
			if (aAttribute != null) {
				Expression aExp = aAttribute.getExpression();
				if (aExp.isParameterValueAssigned()) {
					String aMsg = Resource.getMessage("info.replaceMappingValue");
					String aTitle = Resource.getMessage("info.confirmMapping");
					int aOption = JOptionPane.showConfirmDialog(theRuleViewPanel, aMsg, aTitle, JOptionPane.YES_NO_OPTION);
					if (aOption == JOptionPane.YES_OPTION) {
						isOkToOverride = true;
					}
				} else {
					isOkToOverride = true;
				}
				isSucceed = true;
			} else {
				isOkToOverride = true;
			}
			if (isOkToOverride) {
				aAttribute = aElement.addAttribute(aTargetAttributeName);
				Expression aExp = aAttribute.getExpression();
				aExp.setExpressionID(aRule.getID());
				for (int i = 0; i < data.length; i++) {
					aExp.setParamValue(data[i][0], data[i][1]);
				}
				isSucceed = true;
			}
		} catch (Exception e) {
			debugMsg("createCustomRule Exception: " + e.getMessage());
			e.printStackTrace();
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}
	/**
	 * Returns true unless removeTemplate throws, whether or not a template of that name existed.
	 */
	public boolean removeTemplateRule(String aTemplateName) {
		boolean isSucceed = false;
		try {
			theMappingData.removeTemplate(aTemplateName);
			isSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}

	/**
	 * A null path removes a top-level element of the template by the node's name; otherwise the
	 * element is removed from under the element at that path. It returns false when the template
	 * or parent element is not found.
	 */
	public boolean removeElementRule(String aTemplateName, AbstractList aPath, MappingNode aNode) {
		boolean isSucceed = false;
		try {
			MappingData.TemplateData aTemplate = theMappingData.getTemplate(aTemplateName);
			if (aPath == null) {
				if (aTemplate != null) {
					aTemplate.removeElement(aNode.getNodeName());
					isSucceed = true;
				}
			} else {
				MappingData.ElementData aElement = theMappingData.getElement(aTemplateName, aPath);
				if (aElement != null) {
					aElement.removeElement(aNode.getNodeName());
					isSucceed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}
	/**
	 * Removes the attribute named like aNode from the element at aPath; it returns false if that
	 * element is not found.
	 */
	public boolean removeAttributeRule(String aTemplateName, AbstractList aPath, MappingNode aNode) {
		boolean isSucceed = false;
		try {
			MappingData.ElementData aElement = theMappingData.getElement(aTemplateName, aPath);
			if (aElement != null) {
				aElement.removeAttribute(aNode.getNodeName());
				isSucceed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSucceed) {
			persistRule();
		}
		return isSucceed;
	}

	/**
	 * Both file paths are updated before parsing, so after a failed parse later persists target
	 * the new files while the previous MappingData stays in memory. "rules/map.xsl" reads
	 * "rules/map.dat".
	 */
	public boolean loadMappingData(String aFilePath) {
		boolean isSucceed = false;
		try {
			theXSLFilePath = aFilePath;
			theMappingFilePath = getMappingFilePath(theXSLFilePath);
			XSLRuleMappingParser aParser = new XSLRuleMappingParser();
			aParser.parseFile(theMappingFilePath);
			theMappingData = null;
			theMappingData = aParser.getMappingData();
			isSucceed = true;
		} catch (Exception e) {
			String[] args = { theMappingFilePath };
			theMappingValidationMessage = Resource.getMessage("error.fmt.loadMappingDataFailed", args);
			e.printStackTrace();
		}
		return isSucceed;
	}
	/**
	 * Loads the stylesheet at theXSLFilePath into a DOM and sends it to listeners. I/O failures
	 * and SAX parse failures set different messages; any other exception reuses the
	 * content-failure message.
	 */
	public boolean loadXSLStyleSheet() {
		boolean isSucceed = false;
		try {
			XSLFile xslRules = new XSLFile(theXSLFilePath);
			Document aDoc = xslRules.loadFile();
			notifyActionListeners(new XSLRuleUpdateEvent(this, aDoc));
			isSucceed = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			String[] args = { theXSLFilePath };
			theMappingValidationMessage = Resource.getMessage("error.fmt.loadXSLRuleFileFailed", args);
		} catch (SAXException saxe) {
			saxe.printStackTrace();
			String[] args = { theXSLFilePath };
			theMappingValidationMessage = Resource.getMessage("error.fmt.loadXSLRuleContentFailed", args);
		} catch (Exception e) {
			e.printStackTrace();
			String[] args = { theXSLFilePath };
			theMappingValidationMessage = Resource.getMessage("error.fmt.loadXSLRuleContentFailed", args);
		}
		return isSucceed;
	}
	/**
	 * Starts an empty mapping for a new XSL path and writes it out right away, replacing both
	 * files' contents. persistRule notifies listeners with the reloaded document, then a second
	 * event with a null document follows.
	 */
	public void reinitMappingData(String aFileName) {
		theXSLFilePath = aFileName;
		theMappingFilePath = getMappingFilePath(theXSLFilePath);
		theMappingData = null;
		theMappingData = new MappingData();
		persistRule();
		notifyActionListeners(new XSLRuleUpdateEvent(this, null));
	}
	public MappingData getMappingData() {
		return theMappingData;
	}
	/**
	 * Cuts at the last period of the path, then appends ".dat", as FramePanel does when it pairs
	 * the two files. "v1.2/map.xsl" gives "v1.2/map.dat". A path without any period makes
	 * substring throw.
	 */
	public String getMappingFilePath(String aOldPath) {
		String aNewPath = "";
		int aPeriodPos = aOldPath.lastIndexOf(".");
		aNewPath = aOldPath.substring(0, aPeriodPos);
		aNewPath += theMappingFileExtension;
		return aNewPath;
	}
	/**
	 * The mapping file is written before the XSL. The stylesheet is then reloaded from disk, so
	 * listeners receive what was actually written, not the in-memory data.
	 */
	public void persistRule() {
		MapWriter aMapWriter = new MapWriter(theMappingFilePath);
		aMapWriter.write(theMappingData);
		aMapWriter.closeMapWriter();
		XSLWriter aXSLWriter = new XSLWriter(theXSLFilePath);
		aXSLWriter.write(theMappingData);
		aXSLWriter.closeXSLWriter();
		loadXSLStyleSheet();
	}
	public void setCurrentTemplate(String aTemplate) {
		theCurrentTemplate = aTemplate;
	}
	public String getCurrentTemplate() {
		return theCurrentTemplate;
	}
	/**
	 * Returns the value it just stored. While locked, the create methods put rules into
	 * theCurrentTemplate instead of the template derived from the source node.
	 */
	public boolean setLockedTemplateFlag(boolean aLocked) {
		theLockedTemplate = aLocked;

		return theLockedTemplate;
	}
	public boolean isCurrentTemplateLocked() {
		return theLockedTemplate;
	}

	public XSLRuleListener getListener() {
		return theRuleListener;
	}
	public void addActionListener(Object l) {
		theRuleListener.addActionListener(l);
	}
	public void removeActionListener(Object l) {
		theRuleListener.removeActionListener(l);
	}
	/**
	 * Synchronized on this builder, so only one notification runs through it at a time.
	 */
	public synchronized void notifyActionListeners(BaseEvent e) {
		theRuleListener.notifyActionListeners(e);
	}

	/**
	 * Prints to standard output while isDebugging is true, which is the default.
	 */
	public void debugMsg(String aMsg) {
		if (isDebugging)
			System.out.println(aMsg);
	}
	private XSLRuleListener theRuleListener = null;
	private XSLRuleViewPanel theRuleViewPanel = null;
	private XSLRuleConfigParser theConfigurationRules = null;
	private XSLRuleGenerator theXSLRuleGenerator = null;
	private MappingData theMappingData = null;
	/**
	 * Name of the rule configuration file that init loads; it has no directory part.
	 */
	private String theConfigurationRulesFilePath = "XSLRuleConfig.xml";
	/**
	 * Derived from theXSLFilePath by getMappingFilePath; both stay empty until loadMappingData or
	 * reinitMappingData sets them.
	 */
	private String theMappingFilePath = "";
	private String theXSLFilePath = "";
	/**
	 * Holds the last rejection or load error; it is overwritten by later failures and never
	 * cleared.
	 */
	private String theMappingValidationMessage = "";
	private RuleTemplate theCurrentConfigurationRule = null;
	protected boolean isDebugging = true;
	private final String theMappingFileExtension = ".dat";
	private boolean theLockedTemplate = false;
	/**
	 * The source-path key of the template being edited. It is set by each unlocked create call and
	 * reused as the key while theLockedTemplate is true.
	 */
	private String theCurrentTemplate = "";
}
