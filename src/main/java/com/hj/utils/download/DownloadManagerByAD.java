/*
 * Runs file downloads through the system DownloadManager, with each URL's state kept in a local
 * SQLite table and only a few downloads allowed at once. add either enqueues the request on a
 * background thread or stores the URL as waiting. That thread saves the system download id,
 * registers a content observer for it and notifies listeners. Each observer writes byte progress
 * to the database and to listeners. onCompleted marks the row done, hands the file to the
 * installer, notifies listeners and then promotes one waiting URL. The single instance holds the
 * listener list, the observer map and the database helper.
 */
package com.hj.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hj.utils.Utils;
import com.hj.utils.download.db.DatabaseUtil;
import com.hj.utils.download.interfaces.IDownloadManger;
import com.hj.utils.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.utils.download.to.DownloadInfoTO;
import com.hj.utils.install.InstallManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于Android DownloadManager的下载器
 * 
 * @Description DownloadManagerByAD
 * 
 */
public class DownloadManagerByAD implements IDownloadManger {
	
	
	/**
	 * Built lazily by getInstance and cleared by onDestroy, so a later getInstance builds a new
	 * one.
	 */
	private static DownloadManagerByAD instance;
	
	private Context context;
	
	private DownloadManager manager ;

	private DatabaseUtil databaseUtil ;

	private List<OnDownloadStatusChangedListener> listenerList ;
	
	/**
	 * Once the database reports this many downloading rows, add with waiting allowed stores new
	 * URLs as waiting; for example, with 3 running, a fourth URL waits.
	 */
	private int maxDownloadingCnt = 3 ;
	
	
	
	/**
	 * add returns ERROR_ADD_URL_EMPTY or ERROR_ADD_URL_EXISTED on refusal, and 1 otherwise.
	 */
	public final static int ERROR_ADD_NO_CONNECTEDNETWORK = -2 ;
	public final static int ERROR_ADD_URL_EMPTY = -3 ;
	public final static int ERROR_ADD_UNKONW = -1 ;
	public final static int ERROR_ADD_URL_EXISTED = -4 ;
	/**
	 * Resolved once at class load. dirPath is appended with no separator, so dirPath "/apk" with
	 * file "a.apk" gives root + "/apk/a.apk" for the installer.
	 */
	public final static String ENVIROMENT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() ;
	
	
	private DownloadManagerByAD(Context context){
		this.context = context ;
		manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE) ;
		listenerList = new ArrayList<OnDownloadStatusChangedListener>() ;
		databaseUtil = DatabaseUtil.getInstance(context) ;
	}
	
	/**
	 * The context from the first call is kept; contexts passed while an instance exists are
	 * ignored.
	 */
	public static DownloadManagerByAD getInstance(Context context){
		if(instance == null)
			instance = new DownloadManagerByAD(context) ;
		return instance ;
	}
	
	public static void destroy() {
		if(instance!=null)
			instance.onDestroy() ;
	}
	
	//移除监听
	private void removeObserver(long did) {
		synchronized (mDownloadObserverMap) {
			DownloadObserver ob = mDownloadObserverMap.remove(did) ;
			if(ob!=null){
				context.getContentResolver().unregisterContentObserver(ob) ;
			}
		}
	}

	/**
	 * After this the listener list is null, so the onInfo helpers skip notifying.
	 */
	public void onDestroy() {
		synchronized (mDownloadObserverMap) {//注销所有监听
			for(DownloadObserver ob:mDownloadObserverMap.values()) context.getContentResolver().unregisterContentObserver(ob) ;
			mDownloadObserverMap.clear() ;
		}
		instance= null;
		manager=null;
		listenerList=null;
		Utils.destroy() ;
	}
	
	@Override
	public IDownloadManger get() {
		// May be null once onDestroy has run.
		return instance  ;
	}

	
	/**
	 * Passes canWaiting false, so the download starts even when the cap is already reached.
	 */
	public int addNow(String url, String dirPath, String fileName) {
		return add(url, dirPath, fileName,false);
	}

	
	@Override
	public int add(String url, String dirPath, String fileName) {
		return add(url, dirPath, fileName,true);
	}
	
	
	public int add(final String url, final String dirPath, final String fileName,boolean canWaiting) {
		if(TextUtils.isEmpty(url)){//url为空
			return ERROR_ADD_URL_EMPTY ;
		}
		// A waiting URL is let through so it can be promoted; onCompleted relies on this.
		final int downloadStatus = getStatus(url) ;
		if(downloadStatus!=STATUS_NOT_EXIST&&downloadStatus!=STATUS_WAITING){//已经存在
			return ERROR_ADD_URL_EXISTED ;
		}
		//数据保存到数据库
		DownloadInfoTO to = new DownloadInfoTO() ;
		to.url = url ;
		to.dirPath = dirPath ;
		to.fileName = fileName ;
		// The thread writes the download id to the URL's row, so it is started only after that row
		// has been written below.
		Thread thread = null ;//在数据库保存后才开始, 以便保存下载ID
		// For example, with the cap at 3 and 2 downloading the URL starts; with 3 downloading it
		// waits.
		if(!canWaiting||databaseUtil.getDownloadingCnt()<maxDownloadingCnt){//直接下载
			to.status = STATUS_DOWNLOADING ;
			thread = new Thread() {
				public void run() {
					File dirFile = new File(ENVIROMENT_DIR+dirPath) ;//新建文件夹
					if(!dirFile.exists()) dirFile.mkdirs() ;
					File file = new File(dirFile, fileName) ;//删除已下载的文件
					// Removes any earlier file of the same name, so the finished download sits at
					// the path later given to the installer.
					if(file.exists()) file.delete() ;
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));//下载地址
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);//设置允许使用的网络类型，这里是移动网络和wifi都可以
					request.setVisibleInDownloadsUi(false);//禁止系统下载管理器的显示
					// The destination is relative to external storage and uses the same dirPath
					// and fileName as the directory prepared above.
					request.setDestinationInExternalPublicDir(dirPath, fileName);//固定下载的文件位置
					long did = manager.enqueue(request);//加入到下载器中
					// A non-positive id counts as failure: the row is deleted and listeners get
					// onRemoved instead of onStart.
					if(did>0){//加入成功，执行下一步
						//保存下载ID
						databaseUtil.updataDid(url, did) ;
						//注册监听
				        final Uri uri = Uri.parse("content://downloads/my_downloads/" + did);
				        // Change callbacks run on the main thread. The observer is put in the map
				        // before registering, so removeObserver and onDestroy can always find it.
				        DownloadObserver downloadObserver = new DownloadObserver(new Handler(Looper.getMainLooper()), url, did);
						synchronized (mDownloadObserverMap) {
							mDownloadObserverMap.put(did, downloadObserver);
						}
				        context.getContentResolver().registerContentObserver(uri, true, downloadObserver);
				        onInfoStarted(url);
					}else{
						//移除数据库
						databaseUtil.removeDownloadInfo(url) ;
						onInfoRemoved(url) ;
					}
				};
			} ;
		}else{//等待下载
			to.status = STATUS_WAITING ;
		}
		//添加(等待中的已在数据库中, 只更新状态)
		if(downloadStatus==STATUS_WAITING) databaseUtil.updataStatus(url, to.status) ;
		else databaseUtil.addDownloadInfo(to) ;
		if(thread!=null) thread.start() ;
		// Listeners receive the old status, which tells a new URL (STATUS_NOT_EXIST) apart from a
		// promoted waiting one.
		onInfoAdded(url,downloadStatus) ;
		// Also returned when the URL was only queued as waiting; an enqueue failure shows up later
		// through onRemoved.
		return 1 ;
	}

	
	
	@Override
	public void remove(String url) {
		// A positive id exists only after a successful enqueue, and only then is the system
		// download cancelled. The row is deleted and listeners are told in every case.
		long did = databaseUtil.getDid(url) ;
		if(did>0){
			manager.remove(did) ;
			removeObserver(did) ;
		}
		databaseUtil.removeDownloadInfo(url) ;
		onInfoRemoved(url) ;
	}

	@Override
	public boolean pause(String url) {
		return false;
	}

	@Override
	public boolean resume(String url) {
		return false;
	}

	/**
	 * 获取DownloadUrl的下载状态，参：IDownloadManager里面STATUS_*
	 */
	@Override
	public int getStatus(String url) {
		return databaseUtil.getStatus(url) ;
	}

	
	
	@Override
	public void addOnDownloadStatusChangedListener(
			OnDownloadStatusChangedListener l) {
		synchronized (listenerList) {
			if(!listenerList.contains(l))
				listenerList.add(l) ;
		}
		
	}

	@Override
	public void removeOnDownloadStatusChangedListener(
			OnDownloadStatusChangedListener l) {
		synchronized (listenerList) {
			listenerList.remove(l) ;
		}
	}
	
	
	public void setMaxDownloadingCnt(int cnt){
		this.maxDownloadingCnt = cnt ;
	}
	
	
	/**
	 * 完成
	 * @param did
	 */
	public void onCompleted(long did){
		// A download id with no row is ignored.
		DownloadInfoTO to = databaseUtil.getDownloadInfoTOByDid(did) ;
		if(to!=null){
			//更新状态
			databaseUtil.updataStatus(to.url, STATUS_DOWNLOADED) ;
			removeObserver(did) ;
			//安装apk
			InstallManager.install(context, ENVIROMENT_DIR+to.dirPath+"/"+to.fileName) ;
			//回调
			if(listenerList!=null&&listenerList.size()!=0){
				synchronized (listenerList) {
					for(OnDownloadStatusChangedListener l:listenerList){
						l.onComplete(to.url) ;
					}
				}
			}
			//处理等待下载的DownloadInfoTO
			DownloadInfoTO wto = databaseUtil.getWaitingDownloadInfo() ;
			if(wto!=null){
				add(wto.url, wto.dirPath, wto.fileName) ;
			}
		}
	}
	
	
	
	
	
	/**
	 * Notifies under the list lock, so listener add or remove calls wait until the loop ends.
	 */
	private void onInfoAdded(String url,int oldStatus){
		if(listenerList!=null&&listenerList.size()!=0){
			synchronized (listenerList) {
				for(OnDownloadStatusChangedListener l:listenerList){
					l.onAdded(url, oldStatus) ;
				}
			}
		}
	}
	
	private void onInfoStarted(String url){
		if(listenerList!=null&&listenerList.size()!=0){
			synchronized (listenerList) {
				for(OnDownloadStatusChangedListener l:listenerList){
					l.onStart(url) ;
				}
			}
		}
	}
	
	private void onInfoRemoved(String url){
		if(listenerList!=null&&listenerList.size()!=0){
			synchronized (listenerList) {
				for(OnDownloadStatusChangedListener l:listenerList){
					l.onRemoved(url) ;
				}
			}
		}
	}
	
	
	/**
	 * Maps a system download id to its observer. Code synchronizes on the map itself, because both
	 * the add threads and onDestroy touch it.
	 */
	private Map<Long, DownloadObserver> mDownloadObserverMap = new HashMap<Long, DownloadObserver>();

	
    /**
     * One per started download, holding its URL and system id. Each change notification reads the
     * current byte counts back from DownloadManager.
     */
    private class DownloadObserver extends ContentObserver {

    	private long did ;
    	private String url ;
    	
        public DownloadObserver(Handler handler,String url,long did) {
            super(handler);
            this.did = did ;
            this.url = url ;
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(did);
            Cursor c = null;
            try {
                c = manager.query(q);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    long totalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long currSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Updates are skipped until the system reports a positive total size.
                    if (totalSize > 0) {
                    	databaseUtil.updataSizeAndSofar(url, totalSize, currSize) ;
                    	synchronized (listenerList) {
                    		for(OnDownloadStatusChangedListener l:listenerList){
                    			l.onProgressChanged(url, currSize, totalSize) ;
                    		}
        				}
                    }
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed even when the query or a listener throws.
                if (c != null) {
                    c.close();
                }
            }
        }
    }
    
    public DownloadInfoTO getDownloadInfoTO(String url){
    	return databaseUtil.getDownloadInfoTO(url) ;
    }

}
