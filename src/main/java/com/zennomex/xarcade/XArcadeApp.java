/*
 * Application object that keeps a static handle to itself, tracks the foreground activity and runs
 * start-up work each time an activity reports its start. That work seeds the download table on the
 * first launch, then a background thread checks for a new version, fetches the loading ad, and
 * uploads start counts and queued exception text. It also registers one receiver that reacts to
 * storage changes with a blocking dialog. Upload state is kept in preferences and the database and
 * cleared only after the server replies "OK", so failed uploads are retried on a later start.
 * onActivityStop drops the current activity, the storage dialog and the hidden-game cache, so
 * anything that needs them must run after onActivityStart.
 */
package com.zennomex.xarcade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.android.base.data.AsyncCallback;
import com.dorrevik.android.base.data.Cache;
import com.dorrevik.android.base.data.extra.BasedUriParser;
import com.dorrevik.android.base.data.extra.DbCursorParser;
import com.dorrevik.android.base.data.extra.JsonParser;
import com.hj.advsdk.SdkApp;
import com.hj.advsdk.SdkManager;
import com.hj.utils.PreferenceUtil;
import com.zennomex.xarcade.data.UriUtil;
import com.zennomex.xarcade.data.db.DatabaseUtil;
import com.zennomex.xarcade.data.json.AdvTOParser;
import com.zennomex.xarcade.data.json.GameTOParser;
import com.zennomex.xarcade.data.json.SimpleReplyTOParser;
import com.zennomex.xarcade.data.json.UpgradeTOParser;
import com.zennomex.xarcade.data.model.AsyncModel;
import com.zennomex.xarcade.data.to.AdvTO;
import com.zennomex.xarcade.data.to.GameTO;
import com.zennomex.xarcade.data.to.SimpleReplyTO;
import com.zennomex.xarcade.ui.BaseActivity;
import com.zennomex.xarcade.ui.widget.UpgradeDialogView;
import com.zennomex.xarcade.util.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XArcadeApp extends SdkApp implements Constants{
	public static final String TAG = XArcadeApp.class.getSimpleName();
	/**
	 * Assigned in onCreate; every static helper here goes through it, so they all fail before the
	 * application is created.
	 */
	private static XArcadeApp mInstance;

	/**
	 * Once false it stays false for the life of the process, so isAppFirstStart stops reading
	 * preferences after its first false answer.
	 */
	private static boolean sIsFirstStart=true;
	/**
	 * Filled lazily by getDefaultGameTO, so repeated calls share one object.
	 */
	private static GameTO sDefaultGameTO=null;
	/**
	 * Set by onActivityStart and set to null by onActivityStop; dialogs and launches built from it
	 * need it to be non-null.
	 */
	private Activity mCurrentActivity;
	
	/**
	 * Starts as an empty string but becomes null after onActivityStop, so readers of getSearchKey
	 * must handle both.
	 */
	private String mSearchKey = "";

	public static XArcadeApp get() {
		return getInstance();
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate; getInstance returns null until this line has run.
		mInstance = this;
	}

	public static XArcadeApp getInstance() {
		return mInstance;
	}

	@Override
	protected List<BasedUriParser> getBasedUriParsers() {
		return super.getBasedUriParsers();
	}
	/**
	 * Seeds the download table by model: 1 adds the single default game, 3 adds every game from
	 * getDefaultGameTOArr, and any other value adds nothing. getModel returns 1, so only the
	 * single game is added.
	 */
	private void onAppFirstStart(){
		if(getModel()==1){
			DatabaseUtil.getInstance(this).addDownloadTO(getDefaultGameTO());
		}
		else if(getModel()==3){
			List<GameTO> list =  getDefaultGameTOArr();
			for(GameTO to : list){
				DatabaseUtil.getInstance(this).addDownloadTO(to);
			}
		}
	}
	/**
	 * Called by each activity on start; the guarded work runs on the calling thread, while the
	 * network work runs on a new background thread.
	 */
	public void onActivityStart(Activity activity) {
		if(hasSdk()){
			SdkManager.onAppStart(activity, 1002);
		}
		setCurrentActivity(activity);
		// isAppFirstStart writes the stored flag as false the first time it answers true, so
		// seeding runs once per installation and not on every activity start.
		if(isAppFirstStart()){
			onAppFirstStart();
		}
		new Thread() {
			public void run() {
				// Lowers the thread priority before the network requests so they compete less with
				// the UI thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				PreferenceUtil.getInstance(mInstance);
			
				// 检查版本更新
				checkVersion();

				// 游戏加载时的广告
				loadLoadingAdv();
				
				// The two-second pause puts the uploads after the version and ad requests have
				// been started; an interrupt only cuts the wait short.
				try {
					sleep(2000);
				} catch (InterruptedException e) {
				}
				//日志上传
				uploadStartLog();
				
				// 异常上传
				uploadException();
			}
		}.start();
		
		// Watches mount, unmount, removal, eject and bad-removal broadcasts; addDataScheme("file")
		// is required because these media broadcasts carry a file: data URI, and a filter without
		// that scheme would not match them.
		IntentFilter sdcardIntentFilter = new IntentFilter();
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		sdcardIntentFilter.addDataScheme("file");
		// The previous receiver is removed before a new one is made, so repeated activity starts
		// leave exactly one registered receiver.
		if (mSdcardReceiver != null) {
			unregisterReceiver(mSdcardReceiver);
		}
		mSdcardReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// checkSdCard may build a dialog on the current activity, so broadcasts that
				// arrive while no activity is tracked are ignored.
				if (XArcadeApp.getInstance() != null
						&& XArcadeApp.getInstance().getCurrentActivity() != null) {
					XArcadeApp.getInstance().checkSdCard();
				}
			}
		};
		registerReceiver(mSdcardReceiver, sdcardIntentFilter);
	}
	/**
	 * Keeps only the first ad of the result; a null or empty list leaves the previously stored ad
	 * in place.
	 */
	private void loadLoadingAdv() {
		new AsyncModel<List<AdvTO>>(mInstance, UriUtil.getAdvUri(), new AsyncCallback<List<AdvTO>>() {
			@Override
			public void onSuccess(List<AdvTO> result) {
				if (result != null && !result.isEmpty()) {
					saveLoadingAdv(result.get(0));
				}
			}

			@Override
			public void onFailure(Throwable e) {
				LOG.Exception("onFailure", e);
			}
		}).startLoad();
	}

	/**
	 * Stores id, icon and link under three keys that getLoadingAdvTO reads back.
	 */
	public void saveLoadingAdv(AdvTO to) {
		PreferenceUtil pu = PreferenceUtil.getInstance(getInstance());
		pu.saveLong(KEY_ADV_LOADING_ID, to.id);
		pu.saveString(KEY_ADV_LOADING_ICON, to.icon);
		pu.saveString(KEY_ADV_LOADING_LINK, to.link);
	}
	/**
	 * Returns null when no positive id is stored; the default of 0 covers the case where nothing
	 * was ever saved. For example, after saveLoadingAdv with id 7 it returns a new AdvTO with id 7
	 * and the stored icon and link, or "" for either one that is missing.
	 */
	public AdvTO getLoadingAdvTO() {
		PreferenceUtil pu = PreferenceUtil.getInstance(getInstance());
		long id = pu.getLong(KEY_ADV_LOADING_ID, 0);
		AdvTO to = null;
		if(id<=0){
			return to;
		}
		to = new AdvTO();
		to.id = id;
		to.icon = pu.getString(KEY_ADV_LOADING_ICON, "");
		to.link = pu.getString(KEY_ADV_LOADING_LINK, "");
		return to;
	}

	/**
	 * Queues exception text by appending it to the waiting buffer unless it already appears, as a
	 * substring, in the uploaded buffer or the waiting buffer. For example, with waiting "A", a
	 * call with "B" stores "AB", and a second call with "B" changes nothing; empty or null text is
	 * ignored.
	 */
	public void uploadException(String e) {
		if (!TextUtils.isEmpty(e)) {
			String upe = PreferenceUtil.getInstance(this).getString(KEY_EXCEPTION, "");
			if (upe.contains(e)) {
				// 上次已上传过
				return;
			} else {
				String we = PreferenceUtil.getInstance(this).getString(KEY_WAITING_EXCEPTION, "");
				if (we.contains(e)) {
					return;
				} else {
					
					PreferenceUtil.getInstance(getInstance())
					.saveString(KEY_WAITING_EXCEPTION, we + e);
				}
			}
		}
	}

	/**
	 * Posts the whole waiting buffer as parameter "e"; it sends nothing when the buffer is empty
	 * or unset.
	 */
	private void uploadException() {
		String we = PreferenceUtil.getInstance(this).getString(KEY_WAITING_EXCEPTION, null);
		if (!TextUtils.isEmpty(we)) {
			try {
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("e", we);
				Uri uri = UriUtil.getExceptionUri();
				AsyncModel<SimpleReplyTO> model = new AsyncModel<SimpleReplyTO>(mInstance, uri, postParams,
						new AsyncCallback<SimpleReplyTO>() {

							@Override
							public void onSuccess(SimpleReplyTO result) {
								// Only a reply whose msg is "OK" moves the sent text into the
								// uploaded buffer and empties the waiting buffer; on any other
								// reply or a failure the text stays queued for the next start.
								if (result != null&&result.msg!=null&&result.msg.equals("OK")) {
									String upe = PreferenceUtil.getInstance(getInstance()).getString(KEY_EXCEPTION,
											"");
									PreferenceUtil.getInstance(getInstance()).saveString(
											KEY_EXCEPTION, upe + we);
									
									PreferenceUtil.getInstance(getInstance())
									.saveString(KEY_WAITING_EXCEPTION, "");
								}
							}

							@Override
							public void onFailure(Throwable e) {
							}
						});
				model.startLoad();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Asks the server for the latest version and stores the first entry's version code, download
	 * URL and count URL, whether or not it is newer.
	 */
	private void checkVersion() {
		Uri uri = UriUtil.getCheckVersionUrl();
		AsyncModel<List<GameTO>> model = new AsyncModel<List<GameTO>>(mInstance, uri, new AsyncCallback<List<GameTO>>() {
			@Override
			public void onSuccess(List<GameTO> result) {
				if(result!=null&&result.size()!=0){
					GameTO to = result.get(0);
					if (to != null) {
						PreferenceUtil pu = PreferenceUtil.getInstance(mInstance);
						pu.saveInt(KEY_NEW_VERSION_CODE, to.dplusx);
						pu.saveString(KEY_NEW_VERSION_URL, to.downUrl);
						pu.saveString(KEY_NEW_VERSION_CNTURL, to.cntUrl);

						// The dialog appears only when the server code is above VERSION_CODE and
						// differs from the code stored as not to be shown again. For example, with
						// VERSION_CODE 5 and server code 6 it shows when that key holds -1 (its
						// default), and it does not show when the key holds 6.
						if (to.dplusx > VERSION_CODE
								&& pu.getInt(KEY_CAN_NOT_SHOW_UPGRADE_DIALOG_VERSION_CODE, -1) != to.dplusx) {
							showUpgradDialog(to.desc);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				LOG.Exception("onFailure",e);
			}
		});
		model.startLoad();
	}

	/**
	 * Load callbacks may run off the main thread, so the dialog is built in a runnable posted to
	 * the main looper.
	 */
	public void showUpgradDialog(final String desc) {
		if(mCurrentActivity!=null){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the runnable because onActivityStop may clear the
					// activity between the post and the run.
					if (mCurrentActivity != null) {
						final Dialog dialog = new Dialog(mCurrentActivity, R.style.Dialog);
						final UpgradeDialogView upgradeView = new UpgradeDialogView(mCurrentActivity, dialog, desc);
						dialog.setContentView(upgradeView);
						// Touching outside the dialog does not close it; UpgradeDialogView
						// receives the dialog so that it can close it.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				}
			});
		}
	}

	/**
	 * Sends the per-game start counts from the database as a JSON array in parameter "content",
	 * and skips the call when no active network exists. For example, a map {206→3} is sent as
	 * [{"id":206,"startCnt":3}].
	 */
	public void uploadStartLog() {
		if (!hasConnectedNetwork()) {
			return;
		}
		Map<Long, Integer> map = DatabaseUtil.getInstance(mInstance).getStartCntMap();
		if (!map.isEmpty()) {
			JSONArray arr = new JSONArray();
			Iterator<Long> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				long id = iterator.next();
				int cnt = map.get(id);

				JSONObject o = new JSONObject();
				try {
					o.put("id", id);
					o.put("startCnt", cnt);
				} catch (JSONException e) {
				}
				arr.put(o);
			}
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("content", arr.toString());
			Uri uri = UriUtil.getStartlogUri();

			AsyncModel<SimpleReplyTO> model = new AsyncModel<SimpleReplyTO>(mInstance, uri, postParams,
					new AsyncCallback<SimpleReplyTO>() {
						@Override
						public void onSuccess(SimpleReplyTO result) {
							if (result != null && "OK".equals(result.msg)) {
								// Counts are cleared only after an "OK" reply, so they build up
								// until an upload succeeds.
								DatabaseUtil.getInstance(mInstance).cleanStartCnt();
							}
						}

						@Override
						public void onFailure(Throwable e) {
						}
					});
			model.startLoad();
		}
	}

	/**
	 * Clears the per-activity state and the hidden-id cache; the next isHide or hasHideGames call
	 * reloads the hidden ids from the database.
	 */
	public void onActivityStop() {
		mSearchKey = null;
		mCurrentActivity = null;
		mSdcardDialog = null;
		mHideIds = null;
		PreferenceUtil.destroy();
		ArcadeManager.getInstance().onAppStop();
	}

	/**
	 * Returns true whenever the connectivity service reports an active network; it does not look
	 * at that network's state.
	 */
	public static boolean hasConnectedNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return connectivity != null && connectivity.getActiveNetworkInfo() != null;
	}

	/**
	 * Appends the parsers for the transfer types this class loads (games, simple replies,
	 * upgrades, ads) to the list from the base class.
	 */
	@Override
	protected List<JsonParser> getJsonParsers() {
		List<JsonParser> list = super.getJsonParsers();
		list.add(new GameTOParser());
		list.add(new SimpleReplyTOParser());
		list.add(new UpgradeTOParser());
		list.add(new AdvTOParser());
		return list;
	}

	@Override
	protected List<DbCursorParser> getDbCursorParsers() {
		return null;
	}

	@Override
	protected Cache newInstanceApiCache() {
		return getDefaultApiCache();
	}

	@Override
	protected Cache newInstanceBitmapCache() {
		return getDefaultBitmapCache();
	}

	/**
	 * The channel id comes from a string resource, so it can differ between builds without code
	 * changes.
	 */
	@Override
	protected String getChannelId() {
		return getString(R.string.channel_id);
	}

	@Override
	protected String getKey() {
		return "KEY_PLACEHOLDER0";
	}
	public String getSearchKey() {
		return mSearchKey;
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}
	
	private Dialog mSdcardDialog;
	private BroadcastReceiver mSdcardReceiver;

	/**
	 * Only MEDIA_MOUNTED counts as available, so a read-only mount also leads to the dialog.
	 */
	public boolean hasAvailableExternalStorage() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Shows the storage dialog when storage is missing, and closes it once storage is mounted
	 * again.
	 */
	public void checkSdCard() {
		if (!hasAvailableExternalStorage()) {
			showSDcardDialog();
		} else {
			if (mSdcardDialog != null && mSdcardDialog.isShowing()) {
				mSdcardDialog.dismiss();
			}
		}
	}

	/**
	 * Reuses the existing dialog when there is one and does nothing if it is already showing.
	 * Otherwise it builds a dialog on the current activity that cannot be cancelled, so the exit
	 * button is the only way to close it.
	 */
	public void showSDcardDialog() {
		if (mSdcardDialog != null && mSdcardDialog.isShowing()) {
			return;
		}
		if (mSdcardDialog != null) {
			mSdcardDialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().getCurrentActivity());
			builder.setTitle(R.string.title_no_sdcard);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The exit button finishes all activities only when the current activity is a
					// BaseActivity; otherwise pressing it only closes the dialog.
					if (getInstance().getCurrentActivity() != null
							&& getInstance().getCurrentActivity() instanceof BaseActivity) {
						((BaseActivity) getInstance().getCurrentActivity()).finishAllActivity();
					}
				}
			});
			// Kept for reuse until onActivityStop sets it to null, after which the next call
			// builds a dialog on the new activity.
			mSdcardDialog = builder.create();
			mSdcardDialog.show();
		}
	}
	/**
	 * True only once per installation. The first call reads the stored flag as true, writes false
	 * and returns true. A later call in the same process reads false, caches it in the static
	 * field and returns false, after which no further preference reads are made.
	 */
	public boolean isAppFirstStart(){
		if(!sIsFirstStart){
			return sIsFirstStart;
		}
		else{
			sIsFirstStart = PreferenceUtil.getInstance(this)
					.getBoolean(KEY_IS_APP_FIRST_START, true);
			if(sIsFirstStart){
				PreferenceUtil.getInstance(this)
				.saveBoolean(KEY_IS_APP_FIRST_START, false);
			}
			return sIsFirstStart;
		}
	}
	
	/**
	 * Reads the stored choice; when nothing is stored, it is true only if getModel() is 1.
	 */
	public static boolean isDefaultStartGameModel(){
		return PreferenceUtil.getInstance(mInstance).getBoolean(KEY_IS_DEFAULT_START_GAME_MODEL, (getModel()==1));
	}
	public static void setDefaultStartGameModel(boolean is){
		PreferenceUtil.getInstance(mInstance).saveBoolean(KEY_IS_DEFAULT_START_GAME_MODEL, is);
	}
	

	public static boolean hasSdk(){
		return true;
	}
	/**
	 * Fixed at 1, which picks the single-game branch in onAppFirstStart and makes
	 * isDefaultStartGameModel default to true.
	 */
	public static int getModel(){
		return 1;
	}
	/**
	 * Builds nine new GameTO objects on every call, so callers get their own copies. The list
	 * order follows the add calls at the end, not the order in which the objects are built.
	 */
	public static List<GameTO> getDefaultGameTOArr(){
		List<GameTO> arr = new ArrayList<GameTO>();
		GameTO g4 = new GameTO();
		g4.id=241;
		g4.icon="http://down.emulator.example/41/241/icon.png";
		g4.name="街头霸王2：12人超速版";
		g4.desc="街头霸王2（Street Fighter II），台译快打旋风2，是日本CAPCOM公司的一套广受欢迎的格斗游戏，于1991年推出。其游戏中的人物以上集的隆（Ryu）和肯（Ken）为主角，而反派则是维加（日版：Vega，美版及欧版：M.Bison）。游戏中的角色来自不同的国度，有独特的必杀技，有完整防御和进攻系统。堪称格斗游戏的始祖。";
		g4.language="日文";
		g4.category="格斗";
		g4.downUrl="http://down.emulator.example/41/241/sf2ce_1351256502.zip";
		g4.cntUrl="http://api.emulator.example/game/downlog/241";
		g4.fileSize=3624960;
		g4.dplusx=6;
		g4.num_by_button=0;
		g4.snapshontArr=new String[3];
		g4.snapshontArr[0]="http://down.emulator.example/41/241/snapshot_1.jpg";
		g4.snapshontArr[1]="http://down.emulator.example/41/241/snapshot_2.jpg";
		g4.snapshontArr[2]="http://down.emulator.example/41/241/snapshot_3.jpg";
		
		GameTO g5 = new GameTO();
		g5.id=114;
		g5.icon="http://down.emulator.example/14/114/icon.png";
		g5.name="拳皇98";
		g5.desc="KOF98没有单独的故事情节，是单纯的体会对战乐趣的游戏。这场被称为“永不休战的梦之战”的作品将前面各代的人气角色聚集一堂，共有50多位角色可以选用，收录了KOF系列除了藤堂香澄、高尼茨、如月影二、大蛇以及96BOSS队之外的所有角色。";
		g5.language="英文";
		g5.category="格斗";
		g5.downUrl="http://down.emulator.example/14/114/kof98_1352886231781.zip";
		g5.cntUrl="http://api.emulator.example/game/downlog/114";
		g5.fileSize=28782592;
		g5.dplusx=4;
		g5.num_by_button=0;
		g5.snapshontArr=new String[3];
		g5.snapshontArr[0]="http://down.emulator.example/14/114/snapshot_1.jpg";
		g5.snapshontArr[1]="http://down.emulator.example/14/114/snapshot_2.jpg";
		g5.snapshontArr[2]="http://down.emulator.example/14/114/snapshot_3.jpg";
		
		GameTO g6 = new GameTO();
		g6.id=113;
		g6.icon="http://down.emulator.example/13/113/icon.png";
		g6.name="拳皇97";
		g6.desc="拳皇97，是一款SNK公司发布于1997年的街机格斗游戏，是拳皇系列的成熟之作，堪称最经典，最值得回忆的街机格斗游戏。";
		g6.language="英文";
		g6.category="格斗";
		g6.downUrl="http://down.emulator.example/13/113/kof97_1351256502.zip";
		g6.cntUrl="http://api.emulator.example/game/downlog/113";
		g6.fileSize=28782592;
		g6.dplusx=4;
		g6.num_by_button=0;
		g6.snapshontArr=new String[3];
		g6.snapshontArr[0]="http://down.emulator.example/13/113/snapshot_1.jpg";
		g6.snapshontArr[1]="http://down.emulator.example/13/113/snapshot_2.jpg";
		g6.snapshontArr[2]="http://down.emulator.example/13/113/snapshot_3.jpg";
		
		GameTO g7 = new GameTO();
		g7.id=112;
		g7.icon="http://down.emulator.example/12/112/icon.png";
		g7.name="拳皇96";
		g7.desc="拳皇96是SNK公司于1996年推出的拳皇系列新作，在系统设定上96摒弃了前作成熟的系统设定，侧身回避这一设定修改为紧急回避，侧身回避只供指定人物使用，且无敌时间变短，同时追加了更加华丽的MAX超必杀。";
		g7.language="英文";
		g7.category="格斗";
		g7.downUrl="http://down.emulator.example/12/112/kof96_1354243983853.zip";
		g7.cntUrl="http://api.emulator.example/game/downlog/112";
		g7.fileSize=23568448;
		g7.dplusx=4;
		g7.num_by_button=0;
		g7.snapshontArr=new String[3];
		g7.snapshontArr[0]="http://down.emulator.example/12/112/snapshot_1.jpg";
		g7.snapshontArr[1]="http://down.emulator.example/12/112/snapshot_2.jpg";
		g7.snapshontArr[2]="http://down.emulator.example/12/112/snapshot_3.jpg";
		
		GameTO g8 = new GameTO();
		g8.id=111;
		g8.icon="http://down.emulator.example/11/111/icon.png";
		g8.name="拳皇95";
		g8.desc="继拳皇94的成功推出后，日本SNK公司在1995年又继续推出了拳皇95，与KOF94相比较，KOF95最大的改变既是取消了以国家作为单位，而改为以人物为单位的选取方式。";
		g8.language="英文";
		g8.category="格斗";
		g8.downUrl="http://down.emulator.example/11/111/kof95_1354243912599.zip";
		g8.cntUrl="http://api.emulator.example/game/downlog/111";
		g8.fileSize=16154748;
		g8.dplusx=4;
		g8.num_by_button=0;
		g8.snapshontArr=new String[3];
		g8.snapshontArr[0]="http://down.emulator.example/11/111/snapshot_1.jpg";
		g8.snapshontArr[1]="http://down.emulator.example/11/111/snapshot_2.jpg";
		g8.snapshontArr[2]="http://down.emulator.example/11/111/snapshot_3.jpg";
		
		GameTO g9 = new GameTO();
		g9.id=110;
		g9.icon="http://down.emulator.example/10/110/icon.png";
		g9.name="拳皇94";
		g9.desc="拳皇94是日本SNK公司于1994年推出的一格斗游戏，作为SNK公司系列格斗游戏史上的一座里程碑，KOF94率先采用了3vs3的组队格斗方式，队伍的划分以国籍而定，更是集聚了SNK公司人气游戏的主角。";
		g9.language="英文";
		g9.category="格斗";
		g9.downUrl="http://down.emulator.example/10/110/kof94_1354072173968.zip";
		g9.cntUrl="http://api.emulator.example/game/downlog/110";
		g9.fileSize=12771633;
		g9.dplusx=4;
		g9.num_by_button=0;
		g9.snapshontArr=new String[3];
		g9.snapshontArr[0]="http://down.emulator.example/10/110/snapshot_1.jpg";
		g9.snapshontArr[1]="http://down.emulator.example/10/110/snapshot_2.jpg";
		g9.snapshontArr[2]="http://down.emulator.example/10/110/snapshot_3.jpg";
		
		GameTO g10 = new GameTO();
		g10.id=30;
		g10.icon="http://down.emulator.example/30/30/icon.png";
		g10.name="侍魂4";
		g10.desc="SNK公司于1996年10月推出的冷兵器格斗游戏，也是SNK公司的招牌格斗游戏《侍魂》系列的第四弹。侍魂4延续了前一作的剑质划分、等级选择等特点，新增了自杀与弃剑、断末奥义等设定，使侍魂4增添更多的可玩性。";
		g10.language="英文";
		g10.category="格斗";
		g10.downUrl="http://down.emulator.example/30/30/samsho4_1354183992185.zip";
		g10.cntUrl="http://api.emulator.example/game/downlog/30";
		g10.fileSize=22675157;
		g10.dplusx=4;
		g10.num_by_button=0;
		// This entry has four snapshot URLs while the others have three, so readers must use the
		// array length.
		g10.snapshontArr=new String[4];
		g10.snapshontArr[0]="http://down.emulator.example/30/30/snapshot_1.jpg";
		g10.snapshontArr[1]="http://down.emulator.example/30/30/snapshot_2.jpg";
		g10.snapshontArr[2]="http://down.emulator.example/30/30/snapshot_3.jpg";
		g10.snapshontArr[3]="http://down.emulator.example/30/30/snapshot_4.jpg";
		
		GameTO g11 = new GameTO();
		g11.id=202;
		g11.icon="http://down.emulator.example/2/202/icon.png";
		g11.name="饿狼传说3";
		g11.desc="《饿狼传说》系列一直是SNK公司的镇社之宝，2001年以前也一直都是SNK公司作品中数量最多的格斗系列。饿狼传说3是SNK知名街机格斗游戏饿狼传说系列的第四作，画面非常之华丽，在超必杀技的基础上又加入了潜在能力这一更夸张的招式。";
		g11.language="英文";
		g11.category="格斗";
		g11.downUrl="http://down.emulator.example/2/202/fatfury3_1351256502.zip";
		g11.cntUrl="http://api.emulator.example/game/downlog/202";
		g11.fileSize=19582976;
		g11.dplusx=4;
		g11.num_by_button=0;
		g11.snapshontArr=new String[3];
		g11.snapshontArr[0]="http://down.emulator.example/2/202/snapshot_1.jpg";
		g11.snapshontArr[1]="http://down.emulator.example/2/202/snapshot_2.jpg";
		g11.snapshontArr[2]="http://down.emulator.example/2/202/snapshot_3.jpg";
		
		GameTO g12 = new GameTO();
		g12.id=174;
		g12.icon="http://down.emulator.example/74/174/icon.png";
		g12.name="豪血寺一族";
		g12.desc=" 豪血寺一族超级任天堂(SFC)格斗动作游戏，豪血寺一族，500年来都要要举行格斗大奖赛来决定谁是最强的格斗家。然后获胜者就会被选为豪血寺族长。凡是豪血寺后裔都可以参加。现任族长，豪血寺梅已经在她的位置上守了60年。黑子被指派给所有的参赛者，来满足他们的要求。";
		g12.language="英文";
		g12.category="格斗";
		g12.downUrl="http://down.emulator.example/74/174/powerins_1354177546679.zip";
		g12.cntUrl="http://api.emulator.example/game/downlog/174";
		g12.fileSize=3978621;
		g12.dplusx=4;
		g12.num_by_button=0;
		g12.snapshontArr=new String[3];
		g12.snapshontArr[0]="http://down.emulator.example/74/174/snapshot_1.jpg";
		g12.snapshontArr[1]="http://down.emulator.example/74/174/snapshot_2.jpg";
		g12.snapshontArr[2]="http://down.emulator.example/74/174/snapshot_3.jpg";
		
		// Insertion order sets the order of the entries in the download table when the model is 3.
		arr.add(g4);
		arr.add(g5);
		arr.add(g6);
		arr.add(g9);
		arr.add(g7);
		arr.add(g8);
		arr.add(g10);
		arr.add(g11);
		arr.add(g12);
		
		return arr;
	}
	/**
	 * Built once and cached in sDefaultGameTO, so every caller shares and can change the same
	 * instance.
	 */
	public static GameTO getDefaultGameTO(){
		if(sDefaultGameTO==null){
			sDefaultGameTO = new GameTO();
			sDefaultGameTO.id=206;
			sDefaultGameTO.icon="http://down.emulator.example/6/206/icon.png";
			sDefaultGameTO.name="魂斗罗";
			sDefaultGameTO.desc="《魂斗罗》（Contra）是Konami于1987年至今在大型游戏机，游戏主机上推出的一系列卷轴射击游戏。魂斗罗的故事背景是根据著名恐怖片《异形（Alien）》改编，人物原型来源于著名影星施瓦辛格和史泰龙。1987年第一款魂斗罗诞生在名为Jamma的街机上。游戏名称的含义是“具有优秀战斗能力和素质的人”，它是赋予最强战士的称呼";
			sDefaultGameTO.language="英文";
			sDefaultGameTO.category="射击";
			sDefaultGameTO.downUrl="http://down.emulator.example/6/206/contra_1351256502.zip";
			sDefaultGameTO.cntUrl="http://api.emulator.example/game/downlog/206";
			sDefaultGameTO.fileSize=393216;
			sDefaultGameTO.dplusx=2;
			sDefaultGameTO.num_by_button=1;
			sDefaultGameTO.snapshontArr=new String[3];
			sDefaultGameTO.snapshontArr[0]="http://down.emulator.example/6/206/snapshot_1.jpg";
			sDefaultGameTO.snapshontArr[1]="http://down.emulator.example/6/206/snapshot_2.jpg";
			sDefaultGameTO.snapshontArr[2]="http://down.emulator.example/6/206/snapshot_3.jpg";
		}
		return sDefaultGameTO;
	}
	
	/**
	 * The orientation name is read from a string resource.
	 */
	public String getDefaultOrientation() {
		return getString(R.string.landscape_game);
	}
	
	/////////////////其他/////////////////////////////////////
	public static void startXarcade(String pkg){
		// Takes the target package's launch intent, sets the MAIN action, the LAUNCHER category
		// and the new-task flag, and starts it from the current activity.
		Intent intent = getInstance().getPackageManager().getLaunchIntentForPackage(pkg);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getInstance().getCurrentActivity().startActivity(intent);
	}
	/**
	 * Opens a file Uri with the package-archive MIME type from the application context;
	 * FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity context.
	 */
	public static void intall(File file){
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		getInstance().startActivity(intent);
	}
	

	/**
	 * Cache of hidden game ids that mirrors the database; null means not yet loaded, and
	 * onActivityStop sets it back to null.
	 */
	private Set<Long> mHideIds;
	public boolean hasHideGames(){
		initHideIds();
		return mHideIds.size()>0;
	}
	/**
	 * Loads the ids only when the cache is null, so later changes must go through hideGameTO and
	 * removeHideGameTO to keep the cache and the database in step.
	 */
	private void initHideIds(){
		if (mHideIds==null) {
			mHideIds = new HashSet<Long>();
			List<GameTO> list = DatabaseUtil.getInstance(getInstance()).getHideDownlaodedTOs();
			for(GameTO to : list){
				mHideIds.add(to.id);
			}
		}
	}
	public boolean isHide(long id){
		initHideIds();
		
		return mHideIds.contains(id);
	}

	/**
	 * Adds the id to the cache first, then stores the game in the database and shows its name
	 * followed by the hidden-toast text.
	 */
	public void hideGameTO(GameTO to) {
		mHideIds.add(to.id);
		DatabaseUtil.getInstance(getInstance()).addHideGameTO(to);
		Toast.makeText(getInstance(), to.name + getString(R.string.toast_game_hide), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the cache, removes the id from the cache and the database, and shows a toast with the
	 * game's name.
	 */
	public void removeHideGameTO(GameTO to) {
		initHideIds();
		mHideIds.remove(to.id);
		DatabaseUtil.getInstance(getInstance()).removeHideGameTO(to.id);
		Toast.makeText(getInstance(), to.name + getString(R.string.toast_game_unhide), Toast.LENGTH_SHORT).show();
	}
	
}
