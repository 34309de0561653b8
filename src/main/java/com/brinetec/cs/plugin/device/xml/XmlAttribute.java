/*
 * Holds one parsed XML attribute as a name and value pair, which XmlParser creates and attaches to
 * its element node.
 */
package com.brinetec.cs.plugin.device.xml;

/**
 * xml属性
 *
 */
public class XmlAttribute {
	public String name;
	public String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
