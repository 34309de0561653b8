/*
 * Mutable tree node filled by XmlParser. Each element keeps its name, its assigned text and a
 * parent link, and stores its children and attributes twice: as ordered lists and as name-keyed
 * maps. getChild and getAttribute read only the maps, so with repeated names they return the entry
 * put last, while the lists keep every one.
 */
package com.brinetec.cs.plugin.device.xml;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * xml 结点
 * 
 */
public class XmlNode {

	public String name;
	public String text;
	public XmlNode parent;
	public List<XmlNode> children = new LinkedList<XmlNode>();
	public List<XmlAttribute> attributes = new LinkedList<XmlAttribute>();
	public Map<String, XmlNode> childMap = new HashMap<String, XmlNode>();
	public Map<String, XmlAttribute> attributeMap = new HashMap<String, XmlAttribute>();

	/**
	 * 获取子结点
	 * 
	 * @param key 子结点名称
	 * @return
	 */
	public XmlNode getChild(String key) {
		return childMap.get(key);
	}

	public String getName() {
		return name;
	}

	public void setParent(XmlNode parent) {
		this.parent = parent;
	}

	/**
	 * These setters replace a whole collection, so swapping a list without its map, or the
	 * reverse, lets the two views disagree.
	 */
	public void setChildren(List<XmlNode> children) {
		this.children = children;
	}

	public void setChildMap(Map<String, XmlNode> childMap) {
		this.childMap = childMap;
	}

	public XmlAttribute getAttribute(String key) {
		return attributeMap.get(key);
	}

	public String getText() {
		return text;
	}

	public void setAttributes(List<XmlAttribute> attributes) {
		this.attributes = attributes;
	}

	public void setAttributeMap(Map<String, XmlAttribute> attributeMap) {
		this.attributeMap = attributeMap;
	}

	public List<XmlNode> getChildren() {
		return children;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<XmlAttribute> getAttributes() {
		return attributes;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Map<String, XmlNode> getChildMap() {
		return childMap;
	}

	public Map<String, XmlAttribute> getAttributeMap() {
		return attributeMap;
	}

	public XmlNode getParent() {
		return parent;
	}

}
