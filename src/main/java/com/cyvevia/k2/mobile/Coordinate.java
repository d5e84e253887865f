/*
 * Holds a latitude and longitude pair with no setters. The no-argument constructor leaves both at
 * 0.0.
 */
package com.cyvevia.k2.mobile;

public class Coordinate {
	private double latitude;
	private double longitude;
	
	public Coordinate() {
		
	}
	
	public Coordinate(Double latitude, Double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
}
