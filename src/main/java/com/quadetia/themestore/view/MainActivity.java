/*
 * Main screen of the store. onCreate binds KillNotificationsService, inflates the layout, and
 * either checks runtime permissions at once or first shows a consent dialog chosen by channel.
 * Once every permission is granted, init shows the welcome view. After 200 ms on the main thread
 * it builds the single-page pager and the shortcuts, then starts analytics and behavior logging.
 * Billing binding and the background services start on a HandlerThread. The static mIsInited flag
 * keeps these lazy steps to one run per process. mUIHandler closes the welcome view and then runs
 * an update check, while mHandler restarts a service every ten minutes until onDestroy.
 */
package com.quadetia.themestore.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ovvi.privatepolicydialog.PermissionCallback;
import com.ovvi.privatepolicydialog.PermissionHintDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.conn.behavior.DeviceInfo;
import com.quadetia.themestore.conn.behavior.DeviceInfo2;
import com.quadetia.themestore.conn.behavior.PollingManager;
import com.quadetia.themestore.data.AppInfo;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.manager.ActivityManager;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.manager.InAppBillingManager;
import com.quadetia.themestore.manager.ReceiverCenter;
import com.quadetia.themestore.manager.UpdateCenter;
import com.quadetia.themestore.service.KillNotificationsService;
import com.quadetia.themestore.service.MainService;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.MyStatusBarUtil;
import com.quadetia.themestore.utils.Signature;
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;
import com.quadetia.themestore.view.widget.ActionBarUtil;

import java.util.Arrays;

public class MainActivity extends FragmentActivity {
	private ViewGroup mRootView;

	private WelcomeView mWelcomeView;
	
	/**
	 * Static, so it outlives this activity instance within the process; lazyInitAsync sets it
	 * after its work, and both lazy init methods do nothing once it is true.
	 */
	private static boolean mIsInited = false;
	
	/**
	 * One title per pager page; getCount returns its length, so this array fixes the page count,
	 * and initUI swaps in a one-entry array chosen by edition.
	 */
	private static int[] TITLE_RES_IDS = new int[] {
			R.string.app_name				//online
		};
	/**
	 * One tab view per page, indexed by setTabSelector up to the adapter count, so its length must
	 * stay equal to TITLE_RES_IDS; initTabViews fills index 0.
	 */
	private TextView[] mTabTextViews = new TextView[1];
	private ViewPager mViewPager = null;
	private PagerAdapter mPagerAdapter = null;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	
	/**
	 * Set from Utils.isOnlineEdition in onCreate; picks the online or local page and tab, and
	 * gates analytics, billing and the started services.
	 */
	private boolean mHasOnlineFunction = true;
	
	/**
	 * Becomes true only after lazyInitMainThread has set up behavior logging; onPause logs the
	 * visit length only then.
	 */
	private boolean mIsBehaviorEnabled = false;
	
	/**
	 * Set in onResume; onPause subtracts it to get milliseconds spent on screen.
	 */
	private long mStartTime = 0;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// ...bind to Local Service with Local IBinder implementaion
			KillNotificationsService.KillBinder binder = (KillNotificationsService.KillBinder) service;
			// The cast works only because the service returns its own KillBinder; starting it as
			// well as binding keeps it running after the activity unbinds.
			binder.service.startService(new Intent(MainActivity.this, KillNotificationsService.class));
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogEx.d("MainActivity onCreate");
		super.onCreate(savedInstanceState);
		
		ActivityManager.addActivity(this);
		
			getWindow().setBackgroundDrawable(null);

	        // Initialises the shared WrapperImpl with the application only when it has no context
	        // yet, so later getChannel, getLanguage and getDeviceInfo calls have one.
	        if (WrapperImpl.getInstance().getContext() == null)
	        	WrapperImpl.getInstance().init(getApplication());
	        
	        bindService(
	        		new Intent(this, KillNotificationsService.class),
                    mConnection,
                    Context.BIND_AUTO_CREATE
                );

	        // Inflated with no parent and kept in mRootView so the welcome view can later be added
	        // to and removed from it.
	        mRootView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.ts_activity_main, null, false);
	       
	        this.setContentView(mRootView);
	        
			MyStatusBarUtil.getInstance().transparencyBar(this);
			MyStatusBarUtil.getInstance().setStatusBarHeightPadding( this , findViewById(R.id.viewFitTop));
			
			ImageView personalIcon = findViewById(R.id.personal);
			personalIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				}
			});
			
			ImageView searchIcon = findViewById(R.id.search);
			searchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(MainActivity.this, SearchActivity.class));
				}
			});
			// On this build the search entry is hidden but still takes its space, because
			// INVISIBLE keeps the layout.
			if (WrapperImpl.getInstance().isDingkai ()) {
				searchIcon.setVisibility(View.INVISIBLE);
			}
			
			mHasOnlineFunction = Utils.isOnlineEdition();
			
			// Without a consent prompt, permissions are checked at once; otherwise
			// checkPermissions runs only from the accept path of the dialog shown below.
			if (Utils.isShowPermissionDialog()== false){
				checkPermissions();
			}
			else {
			    // Channels whose name starts with alphago_unit get PermissionHintDialog; every
			    // other channel gets the ActionBarUtil prompt.
			    if (WrapperImpl.getInstance().getChannel().startsWith("alphago_unit")) {
			    	PermissionHintDialog permissionDialog = new PermissionHintDialog(this, new PermissionCallback() {
						@Override
						public void disagreeAction() {
							SharedPreferences pref = SharedPreferencesCenter.getInstance().getSharedPreferences();
							// commit writes synchronously, so the refusal is saved in the prompt
							// preference before the process is killed on the next line.
							pref.edit().putBoolean("prompt", false).commit();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}

						@Override
						public void agreeAction() {
							// The accepted state is stored only when ActionBarUtil.PromptFrist is
							// true; checkPermissions runs either way.
							if (ActionBarUtil.PromptFrist == true) {
								SharedPreferences pref = SharedPreferencesCenter.getInstance().getSharedPreferences();
								pref.edit().putBoolean("prompt", true).commit();
							}
							checkPermissions();
						}
			    	}); 
					permissionDialog.show();	    	
			    }
			    else {
					ActionBarUtil.setPrompt(this, this.getString(R.string.quit), this.getString(R.string.accept),
							this.getString(R.string.prompt), this.getString(R.string.prompt_permission),
							this.getString(R.string.checkboxtitle), null, new Runnable() {
						@Override
						public void run() {
								// Posting to mUIHandler makes checkPermissions run on the main
								// thread whatever thread ActionBarUtil calls this Runnable on.
								mUIHandler.post(new Runnable() {
									@Override
									public void run() {
										checkPermissions();
									}
								});
						}
					});
			    }
			}				

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		mStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	
		if (mIsBehaviorEnabled == true) {
			long endTime = System.currentTimeMillis();
			// Behavior type 19 carries the visit length as text, e.g. resumed at 10,000 ms and
			// paused at 25,000 ms logs "15000".
			BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(19,""+(endTime - mStartTime)));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivity(this);
		// The billing connection is bound only in lazyInitAsync for the online edition, so
		// unbinding can throw IllegalArgumentException when it was never bound; that exception is
		// swallowed.
		try {
			this.unbindService(InAppBillingManager.getInstance().mServiceConn);
		}
		catch(Exception e) {
			
		}
		
		try {
			this.unbindService(mConnection);
		}
		catch(Exception e) {
			
		}
		
		// Pairs with registerDownloadApkReceiver in mCheckVersionCallback.
		UpdateCenter.getInstance().unregisterDownloadApkReceiver(this);
		
		// Drops queued welcome-finish and update-check messages so they do not touch this
		// destroyed activity's views, and ends the MService restart loop.
		mUIHandler.removeMessages(MSG_WELCOME_DELAY_FINISH);
		mUIHandler.removeMessages(CHECK_UPDATE);
		mHandler.removeMessages(0);
		System.gc();
	}
	
	/**
	 * As soon as any permission is missing, the whole set is requested with request code 1, which
	 * onRequestPermissionsResult matches. init runs here only when all five are already granted,
	 * otherwise from that callback.
	 */
	private void checkPermissions()
	{
			String[] needPermissions = {
		     		Manifest.permission.READ_PHONE_STATE,
		     		android.Manifest.permission.ACCESS_FINE_LOCATION,
		     		android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
		    };

			for (String permission : needPermissions) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, needPermissions, 1);
					return;
				}
			}
			init();
	}
	
	private void init(){
        
        // Adds the current language to the shared request parameters only when they exist, so
        // later requests carry it.
        if (HttpManager.getInstance().mAjaxParams != null)
        	HttpManager.getInstance().mAjaxParams.put("language", WrapperImpl.getInstance().getLanguage());
        
        //开机动画
        findViewById(R.id.starview).setVisibility(View.GONE);
        
        // The welcome view can reschedule its own close; removing the pending message first keeps
        // at most one MSG_WELCOME_DELAY_FINISH queued.
        mWelcomeView = new WelcomeView(this, new WelcomeView.WelcomeGoneListener() {
			@Override
			public void onWelcomeGoneDelayed(long delayMills) {
				mUIHandler.removeMessages(MSG_WELCOME_DELAY_FINISH);
				mUIHandler.sendEmptyMessageDelayed(MSG_WELCOME_DELAY_FINISH, delayMills);
			}
		});
        mWelcomeView.setActivity(this);
        
        // The 4-second close is scheduled only when the welcome view is shown; CHECK_UPDATE is
        // queued only while handling that close, so the update check depends on it.
        if (Utils.isShowWelcome()){
        	mRootView.addView(mWelcomeView);
        	mUIHandler.sendEmptyMessageDelayed(MSG_WELCOME_DELAY_FINISH, 4*1000);
        }

		SharedPreferencesCenter sc = SharedPreferencesCenter.getInstance();
		// IsSetFont is reset to false on every init.
		sc.getSharedPreferences().edit().putBoolean("IsSetFont", false).commit();
			        
		// The thread itself only posts a Runnable to the main looper; all the work runs 200 ms
		// later on the main thread and then on a new HandlerThread.
		new Thread("lazyInit") {
            @Override
            public void run() {
                //等待界面绘制后初始化
                //延迟执行一段时间，等主线程界面绘制后再执行下面的初始化，避免卡顿
                    mUIHandler.postDelayed(new Runnable() {
                        public void run() {
                            //主线程UI初始化
                            initUI();
                			//主线程异步初始化
                            lazyInitMainThread();
                			//子线程异步初始化
                			HandlerThread ht = new HandlerThread("lazyInitAsync");
                			ht.start();
                			// The single message runs lazyInitAsync on the HandlerThread, then
                			// quitSafely stops its looper so the thread ends after this one job.
                			Handler h = new Handler(ht.getLooper()) {
                				@Override
                				public void handleMessage(Message msg) {
                					lazyInitAsync();
                					getLooper().quitSafely();
                					super.handleMessage(msg);
                				}
                			};
                			h.sendEmptyMessage(0);
                        }
                    }, 200);
            }
		}.start();
	}
	
	/**
	 * Runs only for the online edition and only while mIsInited is false. The channel label is
	 * "themestore_" plus channel plus third channel, e.g. channel "abc" and third channel "x" give
	 * "themestore_abcx".
	 */
	private void lazyInitMainThread(){
		if (!mIsInited && mHasOnlineFunction){
			AnalyticsConfig.setAppkey(WrapperImpl.getInstance().getContext(),"YOUR_UMENG_APP_KEY");
			AnalyticsConfig.setChannel( WrapperImpl.getInstance().getChannel());

			//start
			LogEx.d("themestore_"+WrapperImpl.getInstance().getChannel()+WrapperImpl.getInstance().get3rdChannel());

            PollingManager.getInstance().setApplicationContext(WrapperImpl.getInstance().getContext());
            // PollingManager starts with that same combined label, and the device info calls below
            // use it too.
            PollingManager.getInstance().start("themestore_"+WrapperImpl.getInstance().getChannel()+WrapperImpl.getInstance().get3rdChannel());
            
            // 上报行为日志，
            BehaviorLogManager.getInstance().setApplicationContext(WrapperImpl.getInstance().getContext());
            // DeviceInfo and DeviceInfo2 get the same IMEI, label, Android version and model;
            // DeviceInfo2 also gets operator name and network type.
            DeviceInfo.setDeviceInfo( WrapperImpl.getInstance().getDeviceInfo().getIMEI(), "themestore_"+WrapperImpl.getInstance().getChannel()+WrapperImpl.getInstance().get3rdChannel(),
            		WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), 
            		WrapperImpl.getInstance().getDeviceInfo().getProductModel());
            
            DeviceInfo2.setDeviceInfo( WrapperImpl.getInstance().getDeviceInfo().getIMEI(), "themestore_"+WrapperImpl.getInstance().getChannel()+WrapperImpl.getInstance().get3rdChannel(),
            		WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), 
            		WrapperImpl.getInstance().getDeviceInfo().getProductModel(), WrapperImpl.getInstance().getDeviceInfo().getNetworkOperatorName(), WrapperImpl.getInstance().getDeviceInfo().getNetworkType());

            //行为日志：启动主界面
			BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(0, ""));
            	
            BehaviorLogManager.getInstance().deviceInfo2Behavior(new DeviceInfo2(WrapperImpl.getInstance().getDeviceInfo().getIMEI(),
            		"themestore_"+
            		WrapperImpl.getInstance().getChannel()+
            		WrapperImpl.getInstance().get3rdChannel(),
            		WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), 
            		WrapperImpl.getInstance().getDeviceInfo().getProductModel(),
            		WrapperImpl.getInstance().getDeviceInfo().getNetworkOperatorName(),
            		WrapperImpl.getInstance().getDeviceInfo().getNetworkType()));
            
            //得到签名信息
            Signature.SignatureInfo signInfo = Signature.getSignatureInfo(this);
            LogEx.d(signInfo.SHA1);
			// Behavior type 26 records the SHA1 from the app's signature info.
			BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(26,signInfo.SHA1));
			
			// From here on onPause logs visit durations.
			mIsBehaviorEnabled = true;
			
            // Behavior type 5 is logged only when the welcome view is shown.
            if (Utils.isShowWelcome())
            	BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(5,""));

			AdsManager.getInstance().loadMultiAds();

		}
	}
	
	/**
	 * Runs on the lazyInitAsync HandlerThread; mIsInited is set for both editions, so later
	 * instances skip both lazy steps.
	 */
	private void lazyInitAsync(){
		if (!mIsInited) {
			
			if (mHasOnlineFunction){
				Intent serviceIntent = new Intent(
		                "com.android.vending.billing.InAppBillingService.BIND");
				// setPackage makes the intent explicit, which bindService requires on Android 5.0
				// and later.
				serviceIntent.setPackage("com.android.vending");
				bindService(serviceIntent, InAppBillingManager.getInstance().mServiceConn, Context.BIND_AUTO_CREATE);
				
				BusinessManager.getInstance().loadNotification();
				
				// initJobs is posted to the main looper one second later instead of running on
				// this worker thread.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						DownloadManager.getInstance().mDownloadDBProvider.initJobs();
					}
				}, 1000);
				
				// Explicit broadcast aimed only at the ReceiverCenter component.
				this.sendBroadcast(new Intent(this, ReceiverCenter.class));
				
				this.startService(new Intent(this, MainService.class));
				try {
					Intent s = new Intent();  
					// The service is named by a class name string. If starting it throws, the
					// error is printed and the repeat is never scheduled; otherwise mHandler
					// repeats the start every 600,000 ms (ten minutes).
					s.setClassName(this.getPackageName(), "com.main.svr.MService");  
					this.startService(s);
					mHandler.sendEmptyMessageDelayed(0, 10*60*1000);
				} catch (Exception e) {  
		            e.printStackTrace();  
		        } 
			}
			
			mIsInited = true;
		}
	}
	
	/**
	 * Page count follows TITLE_RES_IDS, which initUI has set to one entry before creating this
	 * adapter.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseListLoadingFragment fragment = null;
			switch (position) {
			case 0:
				// Position 0 returns the local or online fragment by edition; any other position
				// returns null, which a count of 1 never asks for.
				if (!mHasOnlineFunction)
					fragment = LocalFragment.getInstance();
				else 
					fragment = OnlineFragment.getInstance();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLE_RES_IDS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(TITLE_RES_IDS[position]);
		}
	}

	/**
	 * Must run before any setTabSelector call, since it creates mPagerAdapter and fills
	 * mTabTextViews; it keeps the tab for the active edition and hides the other.
	 */
	private void initUI() {
		
		if (!mHasOnlineFunction) {
			TITLE_RES_IDS = new int[] {
				R.string.title_local		//local
			};
			TextView onlinetext = findViewById(R.id.ts_main_tab_online);
			onlinetext.setVisibility(View.GONE);
		}
		else {
			TITLE_RES_IDS = new int[] {
					R.string.app_name					//online
				};
			
			TextView localText = findViewById(R.id.ts_main_tab_local);
			localText.setVisibility(View.GONE);
		}
		
		mViewPager = findViewById(R.id.pager);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		initTabViews();
		
        //ShortcutManager 快捷方式从 Android 7.1 开始才有
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {//Android 7.1
        	// setDynamicShortcuts replaces every existing dynamic shortcut, so repeated runs leave
        	// just local_wallpaper and local_theme.
        	ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent intent_theme = new Intent(this, ThemeActivity.class);
            intent_theme.setAction(Intent.ACTION_VIEW);
            // Both shortcuts pass islocal=true to their target activity.
            intent_theme.putExtra("islocal", true);
            
            ShortcutInfo shortcut_theme = new ShortcutInfo.Builder(this, "local_theme")
                    .setShortLabel(getString(R.string.title_local_theme))
                    .setLongLabel(getString(R.string.title_local_theme))
                    .setIcon(Icon.createWithResource(this, R.drawable.ts_shortcut_local_theme))
                    .setIntent(intent_theme)
                    .build();
            
            Intent intent_wallpaper = new Intent(this, WallpaperActivity.class);
            intent_wallpaper.setAction(Intent.ACTION_VIEW);
            intent_wallpaper.putExtra("islocal", true);
            ShortcutInfo shortcut_wallpaper = new ShortcutInfo.Builder(this, "local_wallpaper")
                    .setShortLabel(getString(R.string.title_local_wallpaper))
                    .setLongLabel(getString(R.string.title_local_wallpaper))
                    .setIcon(Icon.createWithResource(this, R.drawable.ts_shortcut_local_wallpaper))
                    .setIntent(intent_wallpaper)
                    .build();
            
            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut_wallpaper, shortcut_theme));//动态快捷方式
        }
        
        // On the AlphaGoE build LoginActivity is opened on top of this screen after setup.
        if (WrapperImpl.getInstance().isAlphaGoE ()){
        	Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);        	
        }
	}

	private void initTabViews() {
		
		if (!mHasOnlineFunction) {
			mTabTextViews[0] = findViewById(R.id.ts_main_tab_local);
			mTabTextViews[0].setOnClickListener(mOnClickListener);
		}
		else {
			mTabTextViews[0] = findViewById(R.id.ts_main_tab_online);
			mTabTextViews[0].setOnClickListener(mOnClickListener);
		}
		// Tells the pager to refresh now that TITLE_RES_IDS and the tab views are set.
		mPagerAdapter.notifyDataSetChanged();
	}

	// tab标签的点击事件
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tab maps to its own index in mTabTextViews.
			int index = Arrays.asList(mTabTextViews).indexOf(v);
			setTabSelector(index);
		}
	};

	// ViewPager滑动监听
	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			super.onPageScrollStateChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			super.onPageScrolled(arg0, arg1, arg2);
		}

		@Override
		public void onPageSelected(int index) {
			setTabSelector(index);// 标签跟随ViewPager页面滑动而更换
			super.onPageSelected(index);
		}
	};
	

	/**
	 * Highlights the tab at index, unhighlights the rest and moves the pager only for the match;
	 * an index of -1 from a view not in mTabTextViews unhighlights all and leaves the page alone.
	 */
	private void setTabSelector(int index) {
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			if (index == i) {
				mTabTextViews[i].setTextColor(getResources().getColor(
						R.color.text_main_title_high_light));
				mTabTextViews[i].getPaint().setFakeBoldText(true);
				mViewPager.setCurrentItem(i);
			} else {
				mTabTextViews[i].setTextColor(getResources().getColor(
						R.color.text_main_title));
				mTabTextViews[i].getPaint().setFakeBoldText(false);
			}
		}
	}

	private static final int MSG_WELCOME_DELAY_FINISH = 1001;
	
	private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WELCOME_DELAY_FINISH:
				mWelcomeView.setVisibility(View.GONE);
				mRootView.removeView(mWelcomeView);
				
				// The update check runs one second after the welcome view closes.
				mUIHandler.sendEmptyMessageDelayed(CHECK_UPDATE, 1000);

				// Status and navigation bar icons are recoloured only once the welcome view is
				// gone.
				MyStatusBarUtil.getInstance().setIconMode( MainActivity.this, true);
				MyStatusBarUtil.getInstance().setNavigationBarIconColor(MainActivity.this);
				
				
				break;
			case CHECK_UPDATE:
				//AlphaGo Uni 平台不检查更新
				if (!WrapperImpl.getInstance().isAlphaGoUni ()){
					UpdateCenter.getInstance().checkUpdate(mCheckVersionCallback);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};
	
	private static final int CHECK_UPDATE = 1;
	
	/**
	 * Handles only what == 0: each run starts the named service again and queues the next run, so
	 * one message repeats every ten minutes.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			try {
				Intent s = new Intent();  
				s.setClassName(MainActivity.this.getPackageName(), "com.main.svr.MService");  
				MainActivity.this.startService(s);
				mHandler.sendEmptyMessageDelayed(0, 10*60*1000);
			} catch (Exception e) {  
	            e.printStackTrace();  
	        } 
		}
	};
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		boolean bRet = true;
	    switch(keyCode) {    
	        case KeyEvent.KEYCODE_BACK:
	            if(event.getAction() == KeyEvent.ACTION_DOWN) {
	                // Two back presses within 2000 ms finish the activity. A press at 5000 ms
	                // shows the toast and stores 5000; a press at 6500 differs by 1500 and
	                // finishes, while one at 7500 differs by 2500 and shows the toast again.
	                if((System.currentTimeMillis()-exitTime) > 2000)  { 
	                    Toast.makeText(getApplicationContext(), getString(R.string.back_toast), Toast.LENGTH_SHORT).show();                                
	                    exitTime = System.currentTimeMillis();  
	                } else { 
	                	finish();
	                }
	             } else {
	            	 // Only ACTION_DOWN of Back is consumed here; other actions get default
	            	 // handling.
	            	 bRet = super.onKeyDown(keyCode, event);
	             }
	             break;
	         default:
	        	 bRet =super.onKeyDown(keyCode, event); 
	    }
	    
		return bRet;
	}
	
	private UpdateCenter.UpdateCallback mCheckVersionCallback = new UpdateCenter.UpdateCallback() {
		
		@Override
		public void onSuccess(AppInfo appi) {
			// The download receiver is registered before the download starts; onDestroy
			// unregisters it.
			UpdateCenter.getInstance().registerDownloadApkReceiver(MainActivity.this);
			UpdateCenter.getInstance().downloadUpdateApk(appi);
		}
		
		// A failed update check is ignored.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	};

    
    @SuppressLint("NewApi")
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty result, as when the request is cancelled, counts as a denial.
            if (grantResults == null || grantResults.length == 0) {
            	permissionNotGrant(this);
                return;
            }
            
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                	permissionNotGrant(this);
                    return;
                }
            }
            // init runs only when every requested permission was granted; any denial leads to
            // permissionNotGrant instead.
            init ();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Static and given the activity, so any screen can use it. The positive button opens the app
     * details settings and then finishes; any other button only finishes, so the activity closes
     * either way.
     */
    public static void permissionNotGrant(Activity activity){
    	ActionBarUtil.setDeleteConfirm(activity, activity.getString(R.string.prompt), activity.getString(R.string.permission_not_grant),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
    		            switch (which) {
    		            //权限设置
    		            case DialogInterface.BUTTON_POSITIVE:
    		                try {
    		                    Intent intent = new Intent();
    		                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    		                    // The package URI points the settings screen at this app.
    		                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
    		                    activity.startActivity(intent);
    		                } catch (Exception ignored) {
    		                }
    		                activity.finish();
    		                break;
    		            default:
    		            	activity.finish ();
    		                break;
    		            }
                    }
        });
    	
    	
    }
}
