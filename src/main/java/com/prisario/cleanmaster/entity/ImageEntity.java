/*
 * Groups image entries under their parent name; the constructor seeds the list with one entry,
 * marked selected.
 */
package com.prisario.cleanmaster.entity;

import java.util.ArrayList;
import java.util.List;

public class ImageEntity  {
	
    public boolean isSelect;
	public String name;
	public long size;
	public List<ImageInfo> list = new ArrayList<ImageInfo>();
	
	public ImageEntity(ImageInfo ent){
		this.name = ent.getParentName();
		list.add(ent);
		isSelect = true;
	}

}
