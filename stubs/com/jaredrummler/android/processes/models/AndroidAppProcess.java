// Stand-in for the process-listing library's process record: a process name and id.
package com.jaredrummler.android.processes.models;

public class AndroidAppProcess {

    public final String name;
    public final int pid;

    /**
     * The library builds a record from a pid alone; this one just stores both given values.
     */
    public AndroidAppProcess(String name, int pid) {
        this.name = name;
        this.pid = pid;
    }
}
