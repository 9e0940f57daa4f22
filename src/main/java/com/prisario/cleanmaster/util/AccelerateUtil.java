/*
 * Kills app processes off the UI thread: cleanProcess wraps the entries in a CleanDataTask and
 * starts it, and the task calls AppUtil.killProcesses for each package. Progress and completion go
 * to the optional DeleteListener on the UI thread, first onKilled with a list index, then complete
 * once. The listener is read at callback time, so it may be set after starting.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.os.AsyncTask;

import com.prisario.cleanmaster.entity.AppEntity;

import java.util.List;

public class AccelerateUtil {

	private DeleteListener mlistener;

	public void cleanProcess(Context context, List<AppEntity> list, boolean isAll) {
		CleanDataTask task = new CleanDataTask(context, list, isAll);
		task.execute();
	}

	class CleanDataTask extends AsyncTask<Void, Integer, Void> {
		private Context context;
		private List<AppEntity> list;
		private boolean isAll;

		public CleanDataTask(Context context, List<AppEntity> list, boolean isAll) {
			super();
			this.context = context;
			this.list = list;
			this.isAll = isAll;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					AppEntity ent = list.get(i);
					if (isAll) {
						AppUtil.killProcesses(context, ent.getPackName());
					} else {
						if (ent.isSelect()) {
							AppUtil.killProcesses(context, ent.getPackName());
							// Only this branch publishes progress, so with isAll the listener gets
							// complete without any onKilled call.
							publishProgress(i);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mlistener != null) {
				mlistener.onKilled(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mlistener != null) {
				mlistener.complete();
			}
		}

	}

	public void setDeleteListener(DeleteListener l) {
		this.mlistener = l;
	}

	public interface DeleteListener {
		public abstract void onKilled(int position);

		public abstract void complete();
	}
}
