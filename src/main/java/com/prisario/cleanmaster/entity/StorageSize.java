/*
 * Plain holder pairing a numeric value with its unit suffix.
 */
package com.prisario.cleanmaster.entity;

public class StorageSize {
	public String suffix;
	public float value;
}
