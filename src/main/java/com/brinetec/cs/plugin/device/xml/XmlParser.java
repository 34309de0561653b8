/*
 * Reads an XML file into an XmlNode tree with a pull parser and answers slash-separated path
 * queries against that tree. parse uses the depth of each start tag to find its parent, fills the
 * list and map views of children and attributes, and returns the root element. getValueByPath then
 * walks childMap one step at a time and reads an attribute, the node's own text or a child's text
 * at the last step.
 */
package com.brinetec.cs.plugin.device.xml;

import android.util.Xml;

import com.brinetec.cs.plugin.device.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Xml解析类
 * 
 */
public class XmlParser {

	/**
	 * 解析方法，返回结点树
	 * 
	 * @param filePath xml文件路径
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static XmlNode parse(String filePath) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = StreamUtil.getInputStream(filePath);
		try {
		// Input is always decoded as UTF-8, and the finally block closes the stream even when
		// parsing throws.
		parser.setInput(is, "utf-8");
		int eventType = parser.getEventType();
		boolean isChars = false;
		XmlNode main = null;
		// Nesting is rebuilt without a stack. beforeDepth is the depth of the last non-root start
		// tag, beforeXmlNode is the element opened last, and parentNode is the parent given to
		// that element.
		int beforeDepth = 1;
		XmlNode beforeXmlNode = null;
		XmlNode currentXmlNode = null;
		XmlNode parentNode = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				XmlNode xmlNode = new XmlNode();
				int currentDepth = parser.getDepth();
				xmlNode.setName(parser.getName());
				currentXmlNode = xmlNode;
				int count = parser.getAttributeCount();
				for (int i = 0; i < count; i++) {
					XmlAttribute xmlAttribute = new XmlAttribute();
					xmlAttribute.setName(parser.getAttributeName(i));
					xmlAttribute.setValue(parser.getAttributeValue(i));
					xmlNode.getAttributes().add(xmlAttribute);
					xmlNode.getAttributeMap().put(xmlAttribute.getName(), xmlAttribute);
				}
				if (currentDepth == 1) {
					// 节点为main,直接进行赋值
					main = xmlNode;
				} else {
					// 当前节点与之前节点深度一样，则父节点一样
					if (currentDepth <= beforeDepth) {
						beforeXmlNode = parentNode;
					}
					// 如果当前节点深度小于上一个节点的深度，则获取上一个节点的上层节点
					if (currentDepth < beforeDepth) {
						for (int i = currentDepth; i < beforeDepth; i++) {
							if (beforeXmlNode.getParent() != null) {
								beforeXmlNode = beforeXmlNode.getParent();
							}
						}
					}
					// 当前节点的父节点为之前节点
					parentNode = beforeXmlNode;
					// 将当前节点添加到父节点的子节点中
					if (parentNode != null) {
						xmlNode.setParent(parentNode);
						parentNode.getChildren().add(xmlNode);
						parentNode.getChildMap().put(xmlNode.getName(), xmlNode);
					}
					// 更新深度
					beforeDepth = currentDepth;
				}
				beforeXmlNode = currentXmlNode;
				isChars = true;
			}
			// Text is kept only between a start tag and the next end tag, on the element opened
			// last. In <a>\n <b>x</b>\n</a>, a.text is the whitespace before <b>, b.text is x, and
			// the text after </b> is dropped.
			if (eventType == XmlPullParser.TEXT) {
				if (isChars) {
					currentXmlNode.setText(parser.getText());
				}
			}
			if (eventType == XmlPullParser.END_TAG) {
				isChars = false;
			}
			eventType = parser.next();
		}
		// The depth-1 element, or null if the document held no element.
		return main;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 根据路径获取结点内容
	 * 
	 * @param xmlNode 根结点
	 * @param path 路径，如果要获取属性，请在属性名前面加@，如@id。如果要获取本身的值，请使用“text()”。
	 * 				路径之间请用“/”分隔。如A/B/C/@xx，子节点请使用节点名称
	 * @return
	 */
	public static String getValueByPath(XmlNode xmlNode, String path) {
		// The path is relative to xmlNode and does not include its own name; one leading slash is
		// ignored. With root <cfg><db host="h">x</db></cfg>, "db/@host" gives h, "db" or
		// "db/text()" gives x, and any missing step gives null.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.contains("/")) {
			XmlNode nextXmlNode = xmlNode.getChild(path.substring(0, path.indexOf("/")));
			if (nextXmlNode == null) {
				return null;
			}
			return getValueByPath(nextXmlNode, path.substring(path.indexOf("/") + 1));
		} else {
			if (path.startsWith("@")) {
				XmlAttribute xmlAttribute = xmlNode.getAttribute(path.substring(1));
				if (xmlAttribute == null) {
					return null;
				}
				return xmlAttribute.getValue();
			} else {
				if (path.equals("text()")) {
					return xmlNode.getText();
				} else {
					XmlNode nextXmlNode = xmlNode.getChild(path);
					if (nextXmlNode == null) {
						return null;
					}
					return nextXmlNode.getText();
				}
			}
		}

	}

}
