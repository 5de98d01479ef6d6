/*
 * Loads an XML string into a tree of editable XmlElement nodes, lets callers walk and change that
 * tree through one cursor, and writes it back as pretty-printed XML. inputString parses the text
 * with JDOM's SAXBuilder, and XmlElement.parse then copies each element's name, attributes, and
 * either its children or its text, recursively. outputString does the reverse: XmlElement.define
 * builds fresh JDOM elements from the tree. Most public methods act on _CurrentElement, which the
 * move methods shift using each node's father link and child list. While no cursor is set, they
 * return false, 0 or "". Failures are added as messages to one AppErrorManager, read back through
 * getNbError and getError, and are also signalled by false or null returns.
 */
package carbone.software.game.big_ears_adventure_1;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AppXmlParser
{
	/**
	 * Name/value pair for one attribute. Names are matched case-sensitively through isName.
	 */
	public static class XmlElementAttribute
	{
		private String _Name;
		private String _Value;

		public XmlElementAttribute(String name, String value)
		{
			_Name = name;
			_Value = value;
		}

		public boolean isName(String name)
		{
			return _Name.equals(name);
		}

		public String getName()
		{
			return _Name;
		}

		public void setValue(String value)
		{
			_Value = value;
		}

		public String getValue()
		{
			return _Value;
		}
	}

	/**
	 * One tree node: a name, an ordered attribute list, a text value, ordered children, and a link
	 * to its father, which is null for a root. Only the constructors set the father link.
	 */
	public static class XmlElement
	{
		private String _Name = "";
		private ArrayList<XmlElementAttribute> _Attributes = new ArrayList<>();
		private String _Value = "";
		private ArrayList<XmlElement> _Children = new ArrayList<>();
		private XmlElement _Father;

		public XmlElement(XmlElement father)
		{
			_Father = father;
		}

		public XmlElement(XmlElement father, String name)
		{
			_Father = father;
			_Name = name;
		}

		public String getName()
		{
			return _Name;
		}

		public void setValue(final String value)
		{
			_Value = value;
		}

		public String getValue()
		{
			return _Value;
		}

		/**
		 * Overwrites the value of the first attribute with the same name, otherwise appends a new
		 * one, so this method never creates a duplicate name.
		 */
		public void addAttribute(final String name, final String value)
		{
			int nIndex, nNbIndex = _Attributes.size();
			XmlElementAttribute attribute;

			for (nIndex = 0; nIndex < nNbIndex; nIndex++)
			{
				attribute = _Attributes.get(nIndex);
				if (attribute.isName(name))
				{
					attribute.setValue(value);
					return;
				}
			}

			_Attributes.add(new XmlElementAttribute(name, value));
		}

		public int getNbAttribute()
		{
			return _Attributes.size();
		}

		public boolean isAttributeExist(String name)
		{
			int nAttribute, nNbAttribute = _Attributes.size();

			for (nAttribute = 0; nAttribute < nNbAttribute; nAttribute++)
			{
				if (_Attributes.get(nAttribute).getName().equals(name))
				{
					return true;
				}
			}

			return false;
		}

		public String getAttributeName(int index)
		{
			// An out-of-range index gives "" instead of throwing.
			return (index >= 0) && (index < _Attributes.size()) ? _Attributes.get(index).getName() : "";
		}

		/**
		 * A missing attribute and an attribute with an empty value both give "", so call
		 * isAttributeExist to tell them apart.
		 */
		public String getAttributeValue(String name)
		{
			int nIndex, nNbIndex = _Attributes.size();
			XmlElementAttribute attribute;

			for (nIndex = 0; nIndex < nNbIndex; nIndex++)
			{
				attribute = _Attributes.get(nIndex);
				if (attribute.isName(name))
				{
					return attribute.getValue();
				}
			}

			return "";
		}

		public String getAttributeValueByIndex(int index)
		{
			return (index >= 0) && (index < _Attributes.size()) ? _Attributes.get(index).getValue() : "";
		}

		/**
		 * Removes only the first match. It returns straight away, so the index shift caused by
		 * remove never affects the loop.
		 */
		public boolean removeAttribute(String name)
		{
			int nIndex, nNbIndex = _Attributes.size();
			XmlElementAttribute attribute;

			for (nIndex = 0; nIndex < nNbIndex; nIndex++)
			{
				attribute = _Attributes.get(nIndex);
				if (attribute.isName(name))
				{
					_Attributes.remove(nIndex);
					return true;
				}
			}

			return false;
		}

		/**
		 * Returns whether anything was actually removed.
		 */
		public boolean removeAllAttributes()
		{
			if (_Attributes.size() > 0)
			{
				_Attributes.clear();
				return true;
			}
			else
			{
				return false;
			}
		}

		public XmlElement getFather()
		{
			return _Father;
		}

		/**
		 * Appends the node as given and does not touch its father link. The sibling moves of the
		 * outer class depend on that link pointing here.
		 */
		public void addChild(XmlElement child)
		{
			_Children.add(child);
		}

		public XmlElement addChild(String name)
		{
			XmlElement child = new XmlElement(this, name);

			_Children.add(child);

			return child;
		}

		/**
		 * Places the new child so that it ends up at the given index. An index at or past the end,
		 * or any index into an empty list, appends. A negative index inserts at the front. With
		 * three children, index 1 inserts at position 1, index 3 appends as the fourth, and index
		 * -1 inserts at position 0.
		 */
		public XmlElement insertChild(int index, String name)
		{
			XmlElement child = new XmlElement(this, name);

			if ((_Children.size() > 0) && (_Children.size() > index))
			{
				if (index < 0)
				{
					_Children.add(0, child);
				}
				else
				{
					_Children.add(index, child);
				}
			}
			else
			{
				_Children.add(child);
			}

			return child;
		}

		public int getNbChild()
		{
			return _Children.size();
		}

		/**
		 * Counts children whose name matches exactly.
		 */
		public int getNbChild(String name)
		{
			int nNbMatch = 0;
			int nChild, nNbChild = _Children.size();

			for (nChild = 0; nChild < nNbChild; nChild++)
			{
				if (_Children.get(nChild).getName().equals(name))
				{
					nNbMatch++;
				}
			}

			return nNbMatch;
		}

		public XmlElement getChild(int index)
		{
			return (index >= 0) && (index < _Children.size()) ? _Children.get(index) : null;
		}

		/**
		 * Returns the first child with that name, or null if none has it.
		 */
		public XmlElement getChild(String name)
		{
			XmlElement child;
			int nChild, nNbChild = _Children.size();

			for (nChild = 0; nChild < nNbChild; nChild++)
			{
				child = _Children.get(nChild);
				if (child.getName().equals(name))
				{
					return child;
				}
			}

			return null;
		}

		/**
		 * Compares by identity, not by name. It returns -1 for a node that is not in this list,
		 * even if a child has the same name.
		 */
		public int getChildIndex(final XmlElement child)
		{
			int nChild, nNbChild = _Children.size();

			for (nChild = 0; nChild < nNbChild; nChild++)
			{
				if (_Children.get(nChild) == child)
				{
					return nChild;
				}
			}

			return -1;
		}

		/**
		 * Returns true whether or not the index was in range.
		 */
		public boolean removeChild(int index)
		{
			if ((index >= 0) && (index < _Children.size()))
			{
				_Children.remove(index);
			}

			return true;
		}

		public boolean removeAllChildren()
		{
			if (_Children.size() > 0)
			{
				_Children.clear();
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Value of the first child with that name, or "" when there is none.
		 */
		public String getChildValue(String name)
		{
			XmlElement child;
			int nChild, nNbChild = _Children.size();

			for (nChild = 0; nChild < nNbChild; nChild++)
			{
				child = _Children.get(nChild);
				if (child.getName().equals(name))
				{
					return child.getValue();
				}
			}

			return "";
		}

		/**
		 * Rebuilds this node from a JDOM element. Text is kept only for elements without child
		 * elements, so any text lying beside child elements is dropped. Each child is parsed into
		 * a new node whose father is this one. A child whose parse returns false is logged and
		 * skipped while its siblings go on, but an exception stops everything and returns false.
		 */
		public boolean parse(AppErrorManager errors, Element element)
		{
			String strAttributeName, strAttributeValue;
			Element child;
			int nAttribute, nNbAttribute, nChild, nNbChild;
			Attribute attribute;
			List<Attribute> lstAttributes;
			List<Element> lstChildren;
			XmlElement xmlChild;

			// Clears the old contents first so that parsing again does not pile up attributes or
			// children. An early failure leaves the node partly filled.
			_Name = "";
			_Attributes.clear();
			_Value = "";
			_Children.clear();

			try
			{
				_Name = element.getName();
			}
			catch (Exception e)
			{
				errors.addMessage("Can not extract the name of element (exception in parse)");
				return false;
			}

			try
			{
				lstAttributes = element.getAttributes();
				nNbAttribute = lstAttributes.size();
				for (nAttribute = 0; nAttribute < nNbAttribute; nAttribute++)
				{
					attribute = lstAttributes.get(nAttribute);
					strAttributeName = attribute.getName();
					strAttributeValue = attribute.getValue();
					_Attributes.add(new XmlElementAttribute(strAttributeName, strAttributeValue));
				}
			}
			catch (Exception e)
			{
				errors.addMessage("Can not extract the attributes of element '" + _Name + "' (exception in parse)");
				return false;
			}

			try
			{
				lstChildren = element.getChildren();
				nNbChild = lstChildren.size();
				if (nNbChild > 0)
				{
					for (nChild = 0; nChild < nNbChild; nChild++)
					{
						try
						{
							child = lstChildren.get(nChild);

							xmlChild = new XmlElement(this);
							// Recursive call. The child is attached only if its whole subtree
							// parsed without a false result.
							if (!xmlChild.parse(errors, child))
							{
								errors.addMessage("Can not extract the children of element '" + _Name + "' (error)");
							}
							else
							{
								_Children.add(xmlChild);
							}
						}
						catch (Exception e)
						{
							errors.addMessage("Can not extract the children of element '" + _Name + "' (exception in parse)");
							return false;
						}
					}
				}
				else
				{
					try
					{
						// Reached only for leaf elements, so the value is that element's own text
						// content.
						_Value = element.getValue();
					}
					catch (Exception e)
					{
						errors.addMessage("Can not extract the value of element '" + _Name + "' (exception in parse)");
						return false;
					}
				}
			}
			catch (Exception e)
			{
				errors.addMessage("Can not extract the number of child in the element '" + _Name + "' (exception in parse)");
				return false;
			}

			return true;
		}

		/**
		 * Writes this node into the given JDOM element: its name, then its attributes in list
		 * order, then either one new Element per child or its text. Each child element is fully
		 * defined before it is attached. Any failure stops at once and returns false, leaving the
		 * target element partly built.
		 */
		public boolean define(AppErrorManager errors, Element element)
		{
			XmlElement child;
			Element childElement;
			XmlElementAttribute attribute;
			int nChild, nNbChild, nAttribute, nNbAttribute;

			if (element == null)
			{
				errors.addMessage("Error detected in XmlElement.define");
				errors.addMessage("Null reference in parameter 'element'");
				return false;
			}

			try
			{
				element.setName(_Name);
			}
			catch (Exception e)
			{
				errors.addMessage("Exception detected in XmlElement.define");
				errors.addMessage("Can not set the element's name (element = " + _Name + ")");
				return false;
			}

			try
			{
				nNbAttribute = _Attributes.size();
				for (nAttribute = 0; nAttribute < nNbAttribute; nAttribute++)
				{
					attribute = _Attributes.get(nAttribute);

					try
					{
						element.setAttribute(attribute.getName(), attribute.getValue());
					}
					catch (Exception e)
					{
						errors.addMessage("Exception detected in XmlElement.define");
						errors.addMessage("Can not set the element's attribute (element = " + _Name + " - attribute = " + attribute.getName() + ")");
						return false;
					}
				}
			}
			catch (Exception e)
			{
				errors.addMessage("Exception detected in XmlElement.define");
				errors.addMessage("Can not set the element's attributes (element = " + _Name + ")");
				return false;
			}

			if (_Children.size() > 0)
			{
				try
				{
					nNbChild = _Children.size();
					for (nChild = 0; nChild < nNbChild; nChild++)
					{
						try
						{
							child = _Children.get(nChild);

							try
							{
								// The child element is created under the child's name here, and
								// the recursive define sets that name again.
								childElement = new Element(child.getName());

								try
								{
									if (!child.define(errors, childElement))
									{
										errors.addMessage("Error detected in XmlElement.define");
										errors.addMessage("Can not define a child (element = " + _Name + " - child = " + child.getName() + ")");
										return false;
									}
								}
								catch (Exception e)
								{
									errors.addMessage("Exception detected in XmlElement.define");
									errors.addMessage("Can not define a child (element = " + _Name + " - child = " + child.getName() + ")");
									return false;
								}

								try
								{
									element.addContent(childElement);
								}
								catch (Exception e)
								{
									errors.addMessage("Exception detected in XmlElement.define");
									errors.addMessage("Can not add a child to an element (element = " + _Name + " - child = " + child.getName() + ")");
									return false;
								}
							}
							catch (Exception e)
							{
								errors.addMessage("Exception detected in XmlElement.define");
								errors.addMessage("Can not create a child (element = " + _Name + " - child = " + child.getName() + ")");
								return false;
							}
						}
						catch (Exception e)
						{
							errors.addMessage("Exception detected in XmlElement.define");
							errors.addMessage("Can not set the element's children (element = " + _Name + ")");
							return false;
						}
					}
				}
				catch (Exception e)
				{
					errors.addMessage("Exception detected in XmlElement.define");
					errors.addMessage("Can not set the element's children (element = " + _Name + ")");
					return false;
				}
			}
			else
			{
				// An empty value skips setText, so a leaf with no text is written as an empty
				// element.
				if (_Value.length() > 0)
				{
					try
					{
						element.setText(_Value);
					}
					catch (Exception e)
					{
						errors.addMessage("Exception detected in XmlElement.define");
						errors.addMessage("Can not set the element's value (element = " + _Name + ")");
						return false;
					}
				}
			}

			return true;
		}
	}

	/**
	 * Root of the tree. It starts as a nameless node with no father, and inputString sets it to
	 * null before parsing, so it stays null after a failed parse.
	 */
	private XmlElement _RootElement = new XmlElement(null);
	/**
	 * Messages collect across every call. Nothing in this class clears them.
	 */
	private AppErrorManager _Errors = new AppErrorManager();
	/**
	 * Cursor used by the navigation and edit methods. It is null until a successful inputString,
	 * or until addChild is called with no cursor.
	 */
	private XmlElement _CurrentElement = null;

	/**
	 * Moves the cursor. Every move method goes through here, but the insert methods assign the
	 * cursor directly.
	 */
	private void setCurrentElement(XmlElement newCurrentElement)
	{
		if (_CurrentElement != newCurrentElement)
		{
			_CurrentElement = newCurrentElement;
		}
	}

	public int getNbError()
	{
		return _Errors.getNbMessage();
	}

	public String getError(int index)
	{
		return _Errors.getMessage(index);
	}

	/**
	 * Replaces the whole tree with the parsed content of the buffer. The root and cursor are set
	 * to null first, so any failure leaves no tree behind. It returns true only when the root
	 * element parses, and then the cursor sits on the root. Children skipped during parse are
	 * reported only in the error messages.
	 */
	public boolean inputString(String buffer)
	{
		boolean	result = false;
		SAXBuilder xmlParser;
		Document xmlDocument;
		Element root;

		_RootElement = null;
		_CurrentElement = null;

		try
		{
			xmlParser = new SAXBuilder();

			// External entities are never loaded
			xmlParser.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// Returning an empty source for every public and system id makes each external
					// entity read as empty text.
					return new InputSource(new StringReader(""));
				}
			});
		}
		catch (Exception e)
		{
			_Errors.addMessage("Can not parse the XML file's content (SAXBuilder not created - exception).");
			return result;
		}

		try
		{
			xmlDocument = xmlParser.build(new StringReader(buffer));
			if (xmlDocument == null)
			{
				_Errors.addMessage("Can not parse the XML file's content (Document not created from SAXBuilder - null reference).");
				return result;
			}
		}
		catch (Exception e)
		{
			_Errors.addMessage("Can not parse the XML file's content (Document not created from SAXBuilder - exception).");
			return result;
		}

		try
		{
			root = xmlDocument.getRootElement();
		}
		catch (Exception e)
		{
			_Errors.addMessage("Can not extract the root element from the XML file's content (exception).");
			return result;
		}

		// The root has no father, so at the root the sibling moves, the inserts and addElement all
		// return false.
		_RootElement = new XmlElement(null);
		if (!_RootElement.parse(_Errors, root))
		{
			_Errors.addMessage("Can not parse the root element of the XML file's content (error).");
		}
		else
		{
			_CurrentElement = _RootElement;
			result = true;
		}

		return result;
	}

	/**
	 * Returns the whole tree as pretty-printed XML, or null after adding messages to _Errors. The
	 * output ignores the cursor, and each call builds new JDOM elements without changing the tree.
	 * Only the root element is serialized, not a Document.
	 */
	public String outputString()
	{
		String s = null;
		Element rootElement;

		if (_RootElement == null)
		{
			_Errors.addMessage("Error detected in XmlParser.save");
			_Errors.addMessage("No content to save (root element is null)");
		}
		else
		{
			try
			{
				rootElement = new Element(_RootElement.getName());

				if (!_RootElement.define(_Errors, rootElement))
				{
					_Errors.addMessage("Error detected in XmlParser.save");
					_Errors.addMessage("Can not define the root element (element = " + _RootElement.getName() + ")");
				}
				else
				{
					try
					{
						XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
						s = xmlOutputter.outputString(rootElement);
					}
					catch (Exception e)
					{
						_Errors.addMessage("Exception detected in XmlParser.save");
						_Errors.addMessage("Can not extract the content");
					}
				}
			}
			catch (Exception e)
			{
				_Errors.addMessage("Exception detected in XmlParser.save");
				_Errors.addMessage("Can not create the root element (name = " + _RootElement.getName() + ")");
			}
		}

		return s;
	}

	public XmlElement getCurrentElement()
	{
		return _CurrentElement;
	}

	/**
	 * Does not move the cursor, which can go on pointing into the old tree until moveToRootElement
	 * is called.
	 */
	public void setRootElement(XmlElement element)
	{
		_RootElement = element;
	}

	public XmlElement getRootElement()
	{
		return _RootElement;
	}

	/**
	 * Identity comparison, so it is also true when both are null.
	 */
	public boolean isRootElment()
	{
		return _CurrentElement == _RootElement;
	}

	/**
	 * Returns false when no tree is loaded. The cursor is then null.
	 */
	public boolean moveToRootElement()
	{
		setCurrentElement(_RootElement);
		return (_CurrentElement != null);
	}

	public int getNbChild()
	{
		return _CurrentElement != null ? _CurrentElement.getNbChild() : 0;
	}

	public int getNbChildByName(String name)
	{
		return _CurrentElement != null ? _CurrentElement.getNbChild(name) : 0;
	}

	/**
	 * An out-of-range index returns false and leaves the cursor where it was.
	 */
	public boolean moveToChildByIndex(int index)
	{
		if (_CurrentElement != null)
		{
			if ((index >= 0) && (index < _CurrentElement.getNbChild()))
			{
				setCurrentElement(_CurrentElement.getChild(index));
				return true;
			}
		}

		return false;
	}

	/**
	 * Moves to the first child with an exact name match.
	 */
	public boolean moveToChildByName(String name)
	{
		XmlElement element;

		if (_CurrentElement != null)
		{
			element = _CurrentElement.getChild(name);
			if (element != null)
			{
				setCurrentElement(element);
				return true;
			}
		}

		return false;
	}

	/**
	 * Moves to the first child that has the attribute and whose value matches ignoring case. The
	 * attribute name itself must match exactly.
	 */
	public boolean moveToChildByAttributeValue(String attributeName, String attributeValue)
	{
		XmlElement element;

		if (_CurrentElement != null)
		{
			int nChild, nNbChild = _CurrentElement.getNbChild();

			for (nChild = 0; nChild < nNbChild; nChild++)
			{
				element = _CurrentElement.getChild(nChild);
				if (element != null)
				{
					if ((element.isAttributeExist(attributeName))
							&&
						(element.getAttributeValue(attributeName).equalsIgnoreCase(attributeValue)))
					{
						setCurrentElement(element);
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * No cursor, or a leaf, returns false without moving.
	 */
	public boolean moveToFirstChild()
	{
		if ((_CurrentElement != null) && (_CurrentElement.getNbChild() > 0))
		{
			setCurrentElement(_CurrentElement.getChild(0));
			return true;
		}

		return false;
	}

	public boolean moveToLastChild()
	{
		if ((_CurrentElement != null) && (_CurrentElement.getNbChild() > 0))
		{
			setCurrentElement(_CurrentElement.getChild(_CurrentElement.getNbChild() - 1));
			return true;
		}

		return false;
	}

	/**
	 * Needs a father, so the root never has a previous sibling. The result is true only when the
	 * cursor's index among its siblings is above 0.
	 */
	public boolean isPreviousElementExist()
	{
		XmlElement father;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				return (father.getChildIndex(_CurrentElement) > 0);
			}
		}

		return false;
	}

	/**
	 * With the cursor at sibling index 2, it moves to index 1. At index 0 it returns false.
	 */
	public boolean moveToPreviousElement()
	{
		XmlElement father;
		int nElementIndex;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				nElementIndex = father.getChildIndex(_CurrentElement);
				if (nElementIndex > 0)
				{
					setCurrentElement(father.getChild(nElementIndex - 1));
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True while the cursor's sibling index is below the father's last index. With 3 siblings,
	 * indexes 0 and 1 give true and index 2 gives false.
	 */
	public boolean isNextElementExist()
	{
		XmlElement father;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				return (father.getChildIndex(_CurrentElement) < (father.getNbChild() - 1));
			}
		}

		return false;
	}

	public boolean moveToNextElement()
	{
		XmlElement father;
		int nElementIndex;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				nElementIndex = father.getChildIndex(_CurrentElement);
				if (nElementIndex < (father.getNbChild() - 1))
				{
					setCurrentElement(father.getChild(nElementIndex + 1));
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The search starts at the cursor's own index, not the one after it. With siblings a, b, a and
	 * the cursor on the first a, a search for "a" returns true without moving. Call
	 * moveToNextElement first to reach the second a.
	 */
	public boolean moveToNextElementByName(String name)
	{
		int nElementIndex, nNbIndex, nIndex;
		XmlElement father;
		XmlElement child;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				nElementIndex = father.getChildIndex(_CurrentElement);
				nNbIndex = father.getNbChild();
				for (nIndex = nElementIndex; nIndex < nNbIndex; nIndex++)
				{
					child = father.getChild(nIndex);
					if (child.getName().equals(name))
					{
						setCurrentElement(child);
						return true;
					}
				}
			}
		}

		return false;
	}

	public String getElementName()
	{
		return _CurrentElement != null ? _CurrentElement.getName() : "";
	}

	public String getElementValue()
	{
		return _CurrentElement != null ? _CurrentElement.getValue() : "";
	}

	public boolean setElementValue(final String value)
	{
		if (_CurrentElement != null)
		{
			_CurrentElement.setValue(value);
			return true;
		}

		return false;
	}

	/**
	 * Inserts a new sibling at the cursor's index, which pushes the current element one place to
	 * the right. It fails at the root, because the root has no father.
	 */
	public boolean insertElementBefore(String name, boolean moveTo)
	{
		XmlElement father;
		int nElementIndex;
		XmlElement child;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				nElementIndex = father.getChildIndex(_CurrentElement);
				child = father.insertChild(nElementIndex, name);
				if (moveTo)
				{
					_CurrentElement = child;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * When the cursor is the last sibling, index + 1 equals the list size, and insertChild
	 * appends.
	 */
	public boolean insertElementAfter(String name, boolean moveTo)
	{
		XmlElement father;
		int nElementIndex;
		XmlElement child;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				nElementIndex = father.getChildIndex(_CurrentElement);
				child = father.insertChild(nElementIndex + 1, name);
				if (moveTo)
				{
					_CurrentElement = child;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Appends a sibling at the end of the father's children, not a child of the cursor. It fails
	 * at the root.
	 */
	public boolean addElement(String name, boolean moveTo)
	{
		XmlElement father;
		XmlElement child;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				child = father.addChild(name);
				if (moveTo)
				{
					_CurrentElement = child;
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Walks the tree depth first and changes only leaves whose name matches exactly. An inner
	 * element with a matching name is skipped, but its leaves are still searched. For a root
	 * holding leaves x, y and x, updating x gives 2.
	 */
	private int updateValueOfNode(XmlElement element, final String name, final String value)
	{
		int nCounter = 0, nChild, nNbChild;
		XmlElement child;

		if (element != null)
		{
			if (element.getNbChild() > 0)
			{
				nNbChild = element.getNbChild();
				for (nChild = 0; nChild < nNbChild; nChild++)
				{
					child = element.getChild(nChild);
					if (child != null)
					{
						nCounter += updateValueOfNode(child, name, value);
					}
				}
			}
			else
			{
				if (element.getName().equals(name))
				{
					element.setValue(value);
					nCounter++;
				}
			}
		}

		return nCounter;
	}

	/**
	 * Always starts from the root, whatever the cursor points at.
	 */
	public int updateElements(String name, final String value)
	{
		return updateValueOfNode(_RootElement, name, value);
	}

	public int getNbAttribute()
	{
		return _CurrentElement != null ? _CurrentElement.getNbAttribute() : 0;
	}

	public boolean isAttributeExist(String name)
	{
		return _CurrentElement != null ? _CurrentElement.isAttributeExist(name) : false;
	}

	public String getAttributeName(int index)
	{
		return _CurrentElement != null ? _CurrentElement.getAttributeName(index) : "";
	}

	public String getAttributeValue(String name)
	{
		return _CurrentElement != null ? _CurrentElement.getAttributeValue(name) : "";
	}

	/**
	 * Returns true whenever a cursor exists, even at the root where it cannot move. It returns
	 * false only when there is no cursor.
	 */
	public boolean moveToElementFather()
	{
		XmlElement father;

		if (_CurrentElement != null)
		{
			father = _CurrentElement.getFather();
			if (father != null)
			{
				setCurrentElement(father);
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean removeAttribute(String name)
	{
		return _CurrentElement != null ? _CurrentElement.removeAttribute(name) : false;
	}

	public boolean removeAllAttributes()
	{
		return _CurrentElement != null ? _CurrentElement.removeAllAttributes() : false;
	}

	public boolean addAttribute(String name, String value)
	{
		if (_CurrentElement != null)
		{
			_CurrentElement.addAttribute(name, value);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * With no cursor, it discards any existing tree and starts a new root with this name, then
	 * puts the cursor on it. Otherwise it appends a child to the cursor without moving. It returns
	 * true in both cases.
	 */
	public boolean addChild(String name)
	{
		if (_CurrentElement == null)
		{
			_RootElement = new XmlElement(null, name);
			_CurrentElement = _RootElement;
		}
		else
		{
			_CurrentElement.addChild(name);
		}

		return (true);
	}

	/**
	 * With a cursor present, the result is true even when the index is out of range.
	 */
	public boolean removeChild(int index)
	{
		return _CurrentElement != null ? _CurrentElement.removeChild(index) : false;
	}

	public boolean removeAllChildren()
	{
		return _CurrentElement != null ? _CurrentElement.removeAllChildren() : false;
	}

	public String getChildValue(String name)
	{
		return _CurrentElement != null ? _CurrentElement.getChildValue(name) : "";
	}
}
