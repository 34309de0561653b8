/*
 * Plain value holder for one latitude/longitude pair, stored as two public mutable doubles.
 */
package com.brinetec.cs.plugin.pub;

public class Coordinate {

	public double latitude;
	public double longitude;
}
