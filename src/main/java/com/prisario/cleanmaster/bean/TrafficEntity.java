/*
 * Mobile and Wi-Fi totals that DBHandler adds to today's stored row.
 */
package com.prisario.cleanmaster.bean;

public class TrafficEntity {
	public long mobile;
	public long wifi;
}
