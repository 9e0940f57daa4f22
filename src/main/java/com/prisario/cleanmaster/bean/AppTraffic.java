/*
 * Holds one uid's traffic counters as read from or written to the database, plus a name, icon and
 * selection flag that DBHandler never sets.
 */
package com.prisario.cleanmaster.bean;

import android.graphics.drawable.Drawable;

public class AppTraffic {
	public int uid;
	public long last; // 上次查询的流量值
	public long traffic; // 流量数
	public boolean storedToday; // 当天记录已存在于数据库中
	public long firstInstallTime;
	
	public String name;
	public Drawable icon;
	public boolean isSelected;
	/**
	 * Equality and hash use uid alone, so two records for one uid match in sets and maps whatever
	 * their traffic.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		AppTraffic traffic = (AppTraffic)o;
		if (uid != traffic.uid)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		return uid;
	}
	@Override
	public String toString() {
		return "AppTraffic [uid=" + uid + ", last=" + last + ", traffic="
				+ traffic + ", storedToday=" + storedToday + ", firstInstallTime="
				+ firstInstallTime + "]";
	}
	
	
}
