/*
 * Plain holder of a storage card's total and free amounts.
 */
package com.prisario.cleanmaster.entity;

public class SDCardInfo {
	public long total;
	public long free;
}
