/*
 * Turns an XML string into a list of VersionInfo objects, one per element named version, each
 * filled from the text of its number, date and update elements. parse builds a JDOM document, and
 * parseNode walks it recursively, carrying the current VersionInfo down the tree.
 */
package com.garsazo.robomail.data;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;

public class VersionInfo {

	private String number = "";
	private String date = "";
	private ArrayList updates = new ArrayList();

	/**
	 * Blank input, or XML that fails to build, returns an empty list; the errors are only printed.
	 */
	public static ArrayList parse(String nd) {
		ArrayList al = new ArrayList();
		StringReader sr = new StringReader(nd);
		if (nd.trim().length() > 0) {
			SAXBuilder builder = new SAXBuilder();
			Document doc;
			try {
				doc = builder.build(sr);
				parseNode(al, new VersionInfo(), "", doc, 0);
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return al;
	}

	/**
	 * vi is replaced only inside a version element's call, so its children fill the new object
	 * while siblings keep the outer one. Each text node is routed by its direct parent's name:
	 * number and date keep the last text seen, and each update text adds one entry. For example,
	 * <version><number>2.1</number><update>A</update><update>B</update></version> yields number
	 * "2.1" and updates [A, B].
	 */
	private static void parseNode(ArrayList v, VersionInfo vi, String parent, Object o, int level) {
		if (o instanceof Element) {
			Element element = (Element) o;
			if (element.getName().equals("version")) {
				vi = new VersionInfo();
			}
			String elName = element.getName();
			Iterator iter = element.getContent().iterator();
			while (iter.hasNext()) {
				Object child = iter.next();
				parseNode(v, vi, elName, child, level + 1);
			}
			if (element.getName().equalsIgnoreCase("version")) {
				v.add(vi);
			}
		} else if (o instanceof Document) {
			Document doc = (Document) o;
			Iterator iter = doc.getContent().iterator();
			while (iter.hasNext()) {
				Object child = iter.next();
				parseNode(v, vi, parent, child, level + 1);
			}
		} else if (o instanceof Text) {
			Text t = (Text) o;
			if (parent.equals("number")) {
				vi.setNumber(t.getText());
			} else if (parent.equals("date")) {
				vi.setDate(t.getText());
			} else if (parent.equals("update")) {
				vi.updates.add(t.getText());
			}
		}
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the live list, so changes made by callers show up in this object.
	 */
	public ArrayList getUpdates() {
		return updates;
	}

}
