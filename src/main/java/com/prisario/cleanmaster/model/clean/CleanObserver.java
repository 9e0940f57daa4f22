/*
 * Callback contract for size updates with the path examined, and for per-type scan results.
 */
package com.prisario.cleanmaster.model.clean;

import com.prisario.cleanmaster.entity.AppEntity;

import java.util.List;

public interface CleanObserver {

	void onSizeChanged(long size, String path);

	void onItemCompleted(int type, List<AppEntity> result);
}
