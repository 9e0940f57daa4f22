/*
 * Keeps the app's settings in one private SharedPreferences file, "CleanMaster_Setting", with one
 * fixed key per value. Each save method writes a single key and calls commit, which writes
 * synchronously on the calling thread. Each getter supplies its own default, which is what callers
 * see until that key is first saved. Whitelists and several time values are stored as plain
 * strings, so their format is set entirely by the code that saves and parses them.
 */
package com.prisario.cleanmaster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.cleanmaster.model.ColorManager;

/**
 * Preference Service
 */
public class PreferenceService {

	// 垃圾清理提示
	private static final String GARBAGE_CLEANING_TIPS = "garbage_cleaning_tips";

	// 卸载残留
	private static final String UNLOADING_RESIDUE = "unloading_residue";

	// 跨桌面显示
	private static final String DESKTOP_DISPLAY = "desktop_display";

	// 上次提醒时间
	private static final String SWEEP_TIME = "sweep_time";

	// 时间间隔
	private static final String INTERVAL = "interval";
	// 容量提醒
	private static final String SIZE_REMINDER = "size_reminder";
	// 空间不足
	private static final String SPACE_CRUNCH = "space_crunch";
	// 悬浮框
	private static final String SUSPENDED_FORM = "suspended_form";
	/**
	 * Backs saveNoHint and getNoHint, the "don't show again" flag, which reads false until saved.
	 */
	private static final String NO_HINT = "no_hint";

	// 清理白名单
	private static final String PROCESS_LIST = "process_list";
	/**
	 * Cache whitelist kept as one string; its getter returns "" rather than null when unset.
	 */
	private static final String CACHE_LIST = "cache_list";

	/**
	 * Stored as a string whose getter returns null when unset, so readers must handle absence.
	 */
	private static final String CONSUMES_TIME = "consumes_time";

	// 运营商信息
	private static final String OPERATOR_INFORMATION = "operator_information";
	// 总的流量
	private static final String TOTAL_FLOW = "total_flow";
	// 已用的流量
	private static final String USED_TRAFFIC = "used_traffic";

	// 积分的流量
	private static final String TRAFFIC_BASELINE = "liu_liang";

	// 流量账单的开始日
	private static final String ACCOUNT_DAY = "account_day";

	// 是否同步流量
	private static final String NETRAFFIC = "netraffic";

	// Clean Time
	private static final String CLEAN_TIME = "clean_time";

	/**
	 * Big-file scan ignore types, kept as one string with a null default.
	 */
	private static final String KEY_BIGSCAN_NEGLECT_TYPE = "key_bigscan_neglect_type";

	/**
	 * Consume and saving clean times are strings with null defaults, not numbers.
	 */
	private static final String KEY_CONSUME_CLEAN_TIME = "key_consume_clean_time";
	private static final String KEY_SAVING_CLEAN_TIME = "key_saving_clean_time";

	// 开始计算的时间
	private static final String START_CALCULATE_TIME = "start_calculate_time";

	/**
	 * Backs setLaunchValue and getLaunchValue; the key text and the method names differ, so trace
	 * launch state by this constant.
	 */
	private static final String KEY_SMALL_POINT = "key_small_point";

	/**
	 * The float, rubbish, cooling and speed keys each hold one feature's time as a string, null
	 * until saved.
	 */
	private static final String KEY_FLOAT_CLEAN_TIME = "key_float_clean_time";

	private static final String KEY_RUBBISH_CLEAN_TIME = "key_rubbish_clean_time";

	private static final String KEY_COOLING_CLEAN_TIME = "key_cooling_clean_time";

	private static final String KEY_SPEED_CLEAN_TIME = "key_speed_clean_time";

	/**
	 * Backs saveShowValue and getShowValue, an int that defaults to 0.
	 */
	private static final String SHOW_BOOST = "show_boost";
	
	/**
	 * Changing any key string leaves values saved under the old key unread, and getters fall back
	 * to defaults.
	 */
	private static final String KEY_APP_SKIN="key_clean_skin";
	
	// 软件启动，弹窗提示
	private static final String SHOW_MESSAGE = "show_message";

	/**
	 * The single handle every method reads and writes through; set once in the constructor.
	 */
	private SharedPreferences preferences;

	/**
	 * MODE_PRIVATE keeps the file to this app; within a process, Android hands every instance
	 * opened with this name the same SharedPreferences object, so separate PreferenceService
	 * objects see each other's writes.
	 */
	public PreferenceService(Context context) {
		preferences = context.getSharedPreferences("CleanMaster_Setting",
				Context.MODE_PRIVATE);
	}

	/**
	 * 
	 * @param saved
	 *            垃圾清理提示true存在，false 不存在
	 */
	public void saveIsTips(boolean saved) {
		// commit applies the change in memory and writes it to disk before returning.
		preferences.edit().putBoolean(GARBAGE_CLEANING_TIPS, saved).commit();
	}

	/**
	 * 垃圾清理提示
	 * 
	 * @return 从SP里面取出来是否显示垃圾清理提示
	 */
	public boolean getIsTips() {
		// Tips stay off until saveIsTips(true).
		return preferences.getBoolean(GARBAGE_CLEANING_TIPS, false);
	}

	/**
	 * 
	 * @param saved
	 *            时间间隔大小
	 */
	public void saveInterval(int saved) {
		preferences.edit().putInt(INTERVAL, saved).commit();
	}

	/**
	 * 时间间隔
	 * 
	 * @return
	 */
	public int getInterval() {
		// Defaults to 3 when unset; the unit is decided by callers.
		return preferences.getInt(INTERVAL, 3);
	}

	/**
	 * 
	 * @param saved
	 *            容量
	 */
	public void saveSizeReminder(long saved) {
		preferences.edit().putLong(SIZE_REMINDER, saved).commit();
	}

	/**
	 * 容量提醒
	 * 
	 * @return
	 */
	public long getSizeReminder() {
		// Default threshold is 100*1024*1024 = 104,857,600 bytes (100 MiB), computed as an int and
		// widened to long.
		return preferences.getLong(SIZE_REMINDER, 100 * 1024 * 1024);
	}

	/**
	 * 
	 * @param saved
	 *            有无
	 */
	public void saveSpaceCrunch(boolean saved) {
		preferences.edit().putBoolean(SPACE_CRUNCH, saved).commit();
	}

	/**
	 * 空间不足
	 * 
	 * @return
	 */
	public boolean getSpaceCrunch() {
		// False until saved.
		return preferences.getBoolean(SPACE_CRUNCH, false);
	}

	public void saveUnloadingResidue(boolean saved) {
		preferences.edit().putBoolean(UNLOADING_RESIDUE, saved).commit();
	}

	/**
	 * 卸载残留提示
	 * 
	 * @return
	 */
	public boolean getUnloadingResidue() {
		// False until saved.
		return preferences.getBoolean(UNLOADING_RESIDUE, false);
	}

	/**
	 * 
	 * @param saved
	 *            悬浮框
	 */
	public void saveSuspendedForm(boolean saved) {
		preferences.edit().putBoolean(SUSPENDED_FORM, saved).commit();
	}

	/**
	 * 
	 * @return 悬浮框
	 */
	public boolean getSuspendedForm() {
		// Floating window is off until enabled.
		return preferences.getBoolean(SUSPENDED_FORM, false);
	}

	/**
	 * 
	 * @param saved
	 *            跨桌面
	 */
	public void saveDesktopDisplay(boolean saved) {
		preferences.edit().putBoolean(DESKTOP_DISPLAY, saved).commit();
	}

	/**
	 * 
	 * @return 跨桌面显示
	 */
	public boolean getDesktopDisplay() {
		// False until saved.
		return preferences.getBoolean(DESKTOP_DISPLAY, false);
	}

	public void setBigScanNeglectType(String saved) {
		preferences.edit().putString(KEY_BIGSCAN_NEGLECT_TYPE, saved).commit();
	}

	/**
	 * 
	 * @return 大文件扫描忽略的类型
	 */
	public String getBigScanNeglectType() {
		// Null when never set, unlike the whitelists, which default to "".
		return preferences.getString(KEY_BIGSCAN_NEGLECT_TYPE, null);
	}

	/**
	 * 
	 * @param process
	 *            保存ProcessList
	 * 
	 */
	public void saveProcessList(String process) {
		preferences.edit().putString(PROCESS_LIST, process).commit();
	}

	/**
	 * 
	 * @return 返回白名单进程
	 */
	public String getProcessList() {
		// Returns "" when no process whitelist has been saved.
		return preferences.getString(PROCESS_LIST, "");
	}

	public void saveCacheList(String cache) {
		preferences.edit().putString(CACHE_LIST, cache).commit();
	}

	/**
	 * 
	 * @return 返回白名单缓存
	 */
	public String getCacheList() {
		return preferences.getString(CACHE_LIST, "");
	}

	public void saveConsumes(String date) {
		preferences.edit().putString(CONSUMES_TIME, date).commit();
	}

	public String getConsumes() {
		// Null when unset.
		return preferences.getString(CONSUMES_TIME, null);
	}

	/**
	 * 
	 * @param saved
	 *            不再提示
	 */
	public void saveNoHint(boolean saved) {
		preferences.edit().putBoolean(NO_HINT, saved).commit();
	}

	/**
	 * 
	 * @return 是否不再提示
	 */
	public boolean getNoHint() {
		// False until saved.
		return preferences.getBoolean(NO_HINT, false);
	}

	/**
	 * 
	 * @param saved
	 *            上次提醒时间
	 */
	public void saveSweepTime(long saved) {
		preferences.edit().putLong(SWEEP_TIME, saved).commit();
	}

	/**
	 * 
	 * @return 上次提醒时间
	 */
	public long getSweepTime() {
		// 0 means no reminder time has been saved.
		return preferences.getLong(SWEEP_TIME, 0);
	}

	/**
	 * 
	 * @param saved
	 *            运营商信息
	 */
	public void saveInformation(String saved) {
		preferences.edit().putString(OPERATOR_INFORMATION, saved).commit();
	}

	/**
	 * 
	 * @return 运营商信息
	 */
	public String getInformation() {
		// "" when no operator information has been saved.
		return preferences.getString(OPERATOR_INFORMATION, "");
	}

	/**
	 * 
	 * @param flow
	 *            总的流量
	 */
	public void saveTotalFlow(long flow) {
		preferences.edit().putLong(TOTAL_FLOW, flow).commit();
	}

	/**
	 * 
	 * @return 总的流量
	 */
	public long getTotalFlow() {
		// 0 until a total is saved.
		return preferences.getLong(TOTAL_FLOW, 0);
	}

	public void saveUsedTraffic(long used) {
		preferences.edit().putLong(USED_TRAFFIC, used).commit();
	}

	public long getUsedTraffic() {
		// 0 until saved.
		return preferences.getLong(USED_TRAFFIC, 0);
	}

	/**
	 * 
	 * @param flow
	 *            流量的积分
	 */
	public void saveTrafficBaseline(long flow) {
		preferences.edit().putLong(TRAFFIC_BASELINE, flow).commit();
	}

	/**
	 * 
	 * @return 流量的积分
	 */
	public long getTrafficBaseline() {
		// 0 until a baseline is saved.
		return preferences.getLong(TRAFFIC_BASELINE, 0);
	}

	/**
	 * 
	 * @param date
	 *            流量帐单
	 */
	public void saveAccountDay(int date) {
		preferences.edit().putInt(ACCOUNT_DAY, date).commit();
	}

	/**
	 * 
	 * @return 流量帐单
	 */
	public int getAccountDay() {
		// Day 1 when unset, so the billing cycle starts on the 1st until the user picks another
		// day.
		return preferences.getInt(ACCOUNT_DAY, 1);
	}

	/**
	 * 
	 * @param netraffic
	 *            是否同步流量
	 */
	public void saveNetraffic(boolean netraffic) {
		preferences.edit().putBoolean(NETRAFFIC, netraffic).commit();
	}

	/**
	 * 
	 * @return 是否同步流量
	 */
	public boolean getNetraffic() {
		// False until saved.
		return preferences.getBoolean(NETRAFFIC, false);
	}

	public void saveCleanTime(long time) {
		preferences.edit().putLong(CLEAN_TIME, time).commit();
	}

	public long getCleanTime() {
		// 0 when no clean has been recorded.
		return preferences.getLong(CLEAN_TIME, 0l);
	}

	public void putConsumeTimeValue(Context context, String value) {
		preferences.edit().putString(KEY_CONSUME_CLEAN_TIME, value).commit();
	}

	public String getConsumeTimeValue(Context context) {
		return preferences.getString(KEY_CONSUME_CLEAN_TIME, null);
	}

	public void putSavingTimeValue(Context context, String value) {
		preferences.edit().putString(KEY_SAVING_CLEAN_TIME, value).commit();
	}

	public String getSavingTimeValue(Context context) {
		return preferences.getString(KEY_SAVING_CLEAN_TIME, null);
	}

	public void putStartCalculateTime(float value) {
		preferences.edit().putFloat(START_CALCULATE_TIME, value).commit();
	}

	public float getStartCalculateTime() {
		// Kept as a float, which holds only about 7 significant decimal digits; 0f when unset.
		return preferences.getFloat(START_CALCULATE_TIME, 0f);
	}

	public void setLaunchValue(String value) {
		preferences.edit().putString(KEY_SMALL_POINT, value).commit();
	}

	public String getLaunchValue() {
		// Null until set.
		return preferences.getString(KEY_SMALL_POINT, null);
	}

	public void putFloatTimeValue(Context context, String value) {
		preferences.edit().putString(KEY_FLOAT_CLEAN_TIME, value).commit();
	}

	public String getFloatTimeValue(Context context) {
		return preferences.getString(KEY_FLOAT_CLEAN_TIME, null);
	}
	
	public void putRubbishTimeValue(Context context, String value) {
		preferences.edit().putString(KEY_RUBBISH_CLEAN_TIME, value).commit();
	}

	public String getRubbishTimeValue(Context context) {
		return preferences.getString(KEY_RUBBISH_CLEAN_TIME, null);
	}
	
	public void putCoolingTimeValue(Context context, String value) {
		preferences.edit().putString(KEY_COOLING_CLEAN_TIME, value).commit();
	}

	public String getCoolingTimeValue(Context context) {
		return preferences.getString(KEY_COOLING_CLEAN_TIME, null);
	}
	
	public void putSpeedTimeValue(Context context, String value) {
		preferences.edit().putString(KEY_SPEED_CLEAN_TIME, value).commit();
	}

	public String getSpeedTimeValue(Context context) {
		return preferences.getString(KEY_SPEED_CLEAN_TIME, null);
	}
	public void saveShowValue(int value) {
		preferences.edit().putInt(SHOW_BOOST, value).commit();
	}

	public int getShowValue() {
		// 0 until saved.
		return preferences.getInt(SHOW_BOOST, 0);
	}
	/**
	 * 启动软件显示message, true显示，false 不显示
	 * @param isdisplay
	 * 
	 */
	public void saveShowMessage(boolean isdisplay){
		preferences.edit().putBoolean(SHOW_MESSAGE, isdisplay).commit();
	}
	/**
	 * 是否启动软件时显示弹窗
	 * @return
	 */
	public boolean getShowMessage() {
		// Defaults to true, so the startup message shows until saveShowMessage(false).
		return preferences.getBoolean(SHOW_MESSAGE, true);
	}
	
	public void setSkinColorValue(int color) {
		preferences.edit().putInt(KEY_APP_SKIN, color).commit();
	}

	public int getSkinColorValue() {
		// Defaults to the opaque blue that ColorManager starts with.
		return preferences.getInt(KEY_APP_SKIN, ColorManager.DEFAULT_COLOR);
	}
}
