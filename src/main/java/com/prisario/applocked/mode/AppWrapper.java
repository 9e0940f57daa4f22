/*
 * Keeps the process-wide, in-memory app lists behind a lazily created singleton: all installed
 * apps, split into recommended and non-recommended, plus the locked subset. init starts a
 * background load that merges the installed apps with the stored locked records and the fixed
 * recommended package set. handleLoadedApps then rebuilds every list on the UI thread. The add and
 * remove methods keep the lists and the locked-app database in step, and every change ends by
 * calling each registered AppObserver.
 */
package com.prisario.applocked.mode;

import android.content.Context;
import android.os.AsyncTask;

import com.prisario.applocked.database.DBHandlerAppLocked;
import com.prisario.applocked.entity.AppEntity;
import com.prisario.applocked.util.AppLockedUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AppWrapper {
	
	/**
	 * Package names matched exactly against each app's package to set its recommended flag, both
	 * during the full load and in addToAllList.
	 */
	private static final String[] RECOMMEND_PACKAGE_NAMES = {
        //图库
        "com.gallery.timeline",     //lenovo Gallery
        "com.lenovo.gallery",       //lenovo Gallery
        "com.android.contacts",

        //短信
        "com.android.mms",
        "com.android.gallery3d",

        "com.tencent.mobileqq",
        "com.tencent.mm",
        "com.sina.weibo",
        "com.immomo.momo",
        "com.eg.android.AlipayGphone",//支付宝
        "com.wangyin.payment",
        "com.miui.gallery",
        "com.sec.android.gallery3d",
        "com.zui.contacts",
        "com.zui.mms",
        "com.zui.gallery",

        "com.android.dialer",
        "com.mizu.media.gallery",
        "com.android.gallery",
        "com.lenovo.ideafriend",

        "com.facebook.orca",//Facebook Messenger
        "com.snapchat.android",//Snapchat
        "com.facebook.katana",//Facebook
        "com.pandora.android",//Pandora
        "com.instagram.android",//Instagram
        "com.spotify.music",//Spotify
        "com.google.android.apps.photos",//Google Photo
        "com.whatsapp",//WhatsApp
        "com.netflix.mediaclient",//NetFlix
        "com.google.android.apps.youtube.music",//YouTube Music
        "kik.android",//Kik
        "com.zhiliaoapp.musically",//Musical.ly – Your Video Community
        "com.pinterest",//Pinterest
        "com.abtnprojects.ambatana",//LetGo: Sell & buy locally
        "com.contextlogic.wish",//Wish shopping made fun
        "com.offerup",//OfferUp
        "com.hulu.plus", //Hulu
        "com.skype.raider",//Skype
        "com.twitter.android",//Twitter
        "com.amazon.mShop.android.shopping",//Amazon
        "com.yahoo.mobile.client.android.mail",//Yahoo Mail
        "com.hbo.hbonow",//HBO NOW
        "com.facebook.moments",//Facebook Moments
        "com.yelp.android",//Yelp Search
        "com.ebay.mobile",//eBay
        "com.oovoo",//ooVoo
        "com.picsart.studio",//PicsArt Photo Studio
        "com.linkedin.android",//LinkedIn
        "com.callapp.contacts",
        "com.paypal.android.p2pmobile",//PayPal
        "com.espn.score_center",//Score
        "jp.naver.line.android",//LINE: Free Calls & Messages

        "com.google.android.apps.docs.editors.sheets",
        "com.microsoft.office.excel",//Microsoft Excel
        "com.groupme.android",//GroupMe
        "com.google.android.apps.messaging",//Messages
        "com.gotv.crackle.handset",//Crackle
        "com.google.android.youtube",//YouTube
        "com.amazon.mp3",//Amazon Cloud Player
        "com.venmo",//Venmo
        "com.google.android.apps.pdfviewer",//PDF viewer
        "com.microsoft.office.powerpoint",//Microsoft PowerPoint
        "com.google.android.apps.hangoutsdialer",//Google Voice
        "com.google.android.talk",//Hangouts
        "com.google.android.gm",//Gmail
        "com.google.android.apps.plus",//Google+
        "com.facebook.lite",//Facebook Lite
        "com.sgiggle.production",//tango-Free Video Calls and Chat
        "com.imo.android.imoim",//imo free video calls and chat
        "com.vkontakte.android",//VK
        "ru.ok.android",//Ok
        "com.facebook.groups",//Facebook Groups
        "com.viber.voip",//Viber
        "com.bbm",//BBM - Free Calls and Messages
        "ru.mail",//Mail.ru – Email App
        "com.sec.chaton",//Chaton
        "com.kakao.talk",//KakaoTalk
        "org.telegram.messenger",//Telegram
        "com.bsb.hike",//hike Messenger
        "com.google.android.apps.gmoney",//Google Wallet
        "com.ns.paypalpp",//Payoneer
        "com.wishabi.flipp",//Flipp
        "com.dropbox.android",//Dropbox
        "com.microsoft.skydrive",//Microsoft OneDrive
        "com.microsoft.office.outlook",//Microsoft Outlook
        "com.google.android.apps.docs",//Google Drive
        "com.groupon",//Groupon
        "tv.periscope.android",//Periscope
        "com.tumblr",//Tumblr
        "co.vine.android",//Vine: Create & Watch Short Looping Videos
        "com.ubercab",//Uber
        "com.taxis99",//99 Taxis - App de táxi

    };
	
	private static AppWrapper instance;
	private final ArrayList<AppObserver> mObservers = new ArrayList<AppObserver>();

	private final ArrayList<AppEntity> mInstalledAppList = new ArrayList<AppEntity>();
	private final ArrayList<AppEntity> mRecommendAppList = new ArrayList<AppEntity>();
	/** 不包含推荐应用 **/
	private final ArrayList<AppEntity> mUnRecommendAppList = new ArrayList<AppEntity>();
	private final ArrayList<AppEntity> mLockedAppList = new ArrayList<AppEntity>();
	private Context mContext;
	/**
	 * False from the start of a load until its result has been delivered, so it also reads false
	 * while a reload is running.
	 */
	public boolean hasLoaded = false;
	
	public synchronized static AppWrapper getInstance() {
		if (instance == null)
			instance = new AppWrapper();
		return instance;
	}
	
	/**
	 * Keeps only the application context so the long-lived singleton holds no Activity. It drops
	 * all existing observers, so callers must register after calling init.
	 */
	public void init(Context context) {
		this.mContext = context.getApplicationContext();
		mObservers.clear();
		new LoadAppTask().execute();
	}
	
	/********************提供给外部的数据接口 ******************************/
	public ArrayList<AppEntity> getRecommendAppList() {
		return mRecommendAppList;
	}
	
	public ArrayList<AppEntity> getUnRecommendAppList() {
		return mUnRecommendAppList;
	}

	public ArrayList<AppEntity> getLockedAppList() {
		return mLockedAppList;
	}
	
	public ArrayList<String> getLockAppPackNameList(){
		ArrayList<String> list = new ArrayList<String>();
		for(AppEntity ae:mLockedAppList){
			list.add(ae.getPackageName());
		}
		return list;
	}
	
	/**
	 * Compares against each locked entity's package, so packageName must not be null. Returns
	 * false while nothing has loaded.
	 */
	public boolean hasLocked(String packageName){
		for(AppEntity ae:mLockedAppList){
			if(packageName.equals(ae.getPackageName())){
				return true;
			}
		}
		return false;
	}
	
	public void notifyAppChanged() {
		Iterator<AppObserver> iter = mObservers.iterator();
		while (iter.hasNext()) {
			AppObserver observer = iter.next();
			observer.onAppListChanged();
		}
	}
	
	//初始化数据就绪
	public void handleLoadedApps(ArrayList<AppEntity> result){
		mInstalledAppList.clear();
		mLockedAppList.clear();
		mRecommendAppList.clear();
		mUnRecommendAppList.clear();
		if (result != null && !result.isEmpty()) {
			mInstalledAppList.addAll(result);
			for (AppEntity ae : result) {
				if(ae.isLocked()){
					mLockedAppList.add(ae);
				}
				if(ae.isRecommend()){//放入对应列表
					mRecommendAppList.add(ae);
				}else{
					mUnRecommendAppList.add(ae);
				}
			}
		}
		//处理锁定列表优先级显示
		Collections.sort(mLockedAppList, new Comparator<AppEntity>() {
			@Override
			public int compare(AppEntity lhs, AppEntity rhs) {
				return Long.compare(rhs.getTime(), lhs.getTime());
			}
		});
		notifyAppChanged();
	}
	
	/** 加入锁定列表**/
	public void addLockedAppList(AppEntity ent){
		mLockedAppList.add(ent);
		DBHandlerAppLocked.getInstance().insertLockedApp(ent);
		notifyAppChanged();
	}
	
	/** 从锁定列表中移除**/
	public void removeLockedAppList(AppEntity ent){
		mLockedAppList.remove(ent);
		DBHandlerAppLocked.getInstance().deleteLockedApp(ent);
		notifyAppChanged();
	}
	
	/** 从所有列表中删除**/
	public void removeFromAllList(AppEntity ent){
		mLockedAppList.remove(ent);
		DBHandlerAppLocked.getInstance().deleteLockedApp(ent);
		mInstalledAppList.remove(ent);
		mRecommendAppList.remove(ent);
		mUnRecommendAppList.remove(ent);
		notifyAppChanged();
	}
	
	/** 添加进所有列表**/
	public void addToAllList(AppEntity ent){
		// Only acts for a package not yet in the installed list, so observers are notified only
		// when something is really added.
		if(!mInstalledAppList.contains(ent)){
			
			List<String> recommend = Arrays.asList(RECOMMEND_PACKAGE_NAMES);
			if(recommend.indexOf(ent.getPackageName())!=-1){
				ent.setRecommend(true);
				mRecommendAppList.add(ent);
			}else{
				mUnRecommendAppList.add(ent);
			}
			mInstalledAppList.add(ent);
			notifyAppChanged();
		}
	}
	
	public ArrayList<AppEntity> getInstalledList(){
		return mInstalledAppList;
	}

	/**
	 * Returns the first installed entity with that exact package, or null if none. Every stored
	 * entity must have a non-null package.
	 */
	public AppEntity getPackNameChildApp(String packName){
		AppEntity ent;
		for (int i = 0;i<mInstalledAppList.size();i++){
			ent = mInstalledAppList.get(i);
			if(ent.getPackageName().equals(packName)){
				return  ent;
			}
		}
		return null;
	}

	public void addObserver(AppObserver observer) {
		mObservers.add(observer);
	}

	public void removeObserver(AppObserver observer) {
		mObservers.remove(observer);
	}
	
	public interface AppObserver {
		public void onAppListChanged();
	}

	/**
	 * Runs the expensive loading off the main thread, then hands the result to handleLoadedApps in
	 * onPostExecute on the main thread.
	 */
	class LoadAppTask extends AsyncTask<String, String, ArrayList<AppEntity>> {

		@Override
		protected void onPreExecute() {
			hasLoaded = false;
		}
		
		@Override
		protected ArrayList<AppEntity> doInBackground(String... params) {

			ArrayList<AppEntity> list = AppLockedUtil.loadInstalledApps(mContext);

			ArrayList<AppEntity> locked = DBHandlerAppLocked
					.getInstance().queryLockedApp();
			List<String> recommend = Arrays.asList(RECOMMEND_PACKAGE_NAMES);
			for (AppEntity ae : list) {
				// indexOf matches by package, so a stored locked record lends its lock state and
				// time to the freshly loaded entity. The stored record is flagged too, which marks
				// it as still installed.
				int index = locked.indexOf(ae);
				if (index != -1) {
					ae.setLocked(true);
					ae.setTime(locked.get(index).getTime());
					locked.get(index).setLocked(true);
				}
				if (recommend.indexOf(ae.getPackageName())!=-1) {
					ae.setRecommend(true);
				}
			}

			// Any stored record left unflagged has no installed app with that package, so its
			// database row is deleted.
			for (AppEntity ae : locked) {
				if (!ae.isLocked()) {
					DBHandlerAppLocked.getInstance().deleteLockedApp(ae);
				}
			}

			return list;

		}

		@Override
		protected void onPostExecute(ArrayList<AppEntity> result) {
			hasLoaded = true;
			AppWrapper.this.handleLoadedApps(result);//init data
		}
	}
}
