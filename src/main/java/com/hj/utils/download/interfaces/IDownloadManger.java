package com.hj.utils.download.interfaces;

/**
 * 下载管理器接口
 */
public interface IDownloadManger {

    /**
     * Codes 0 to 4 run from not existing to downloaded; STATUS_ERROR is the only negative one, so
     * status < 0 alone marks a failure.
     */
    public static final int STATUS_NOT_EXIST = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_WAITING = 2;
    public static final int STATUS_PUASING = 3;
    public static final int STATUS_DOWNLOADED = 4;
    public static final int STATUS_ERROR = -1;

    public IDownloadManger get();

    /**
     * 添加下载
     * <p>
     *
     * @param url
     * @param dirName
     * @param fileName
     */
    public int add(String url, String dirName, String fileName);

    /**
     * 删除下载
     * <p>
     *
     * @param url
     */
    public void remove(String url);

    /**
     * 暂停下载
     * <p>
     *
     * @param url
     * @return
     */
    public boolean pause(String url);

    /**
     * 恢复下载
     * <p>
     *
     * @param url
     * @return
     */
    public boolean resume(String url);

    /**
     * 获取状态
     * <p>
     *
     * @param url
     * @return
     */
    public int getStatus(String url);

    /**
     * 添加下载状态改变监听器
     * <p>
     *
     * @param l
     */
    public void addOnDownloadStatusChangedListener(OnDownloadStatusChangedListener l);

    /**
     * 删除下载状态改变监听器
     * <p>
     *
     * @param l
     */
    public void removeOnDownloadStatusChangedListener(OnDownloadStatusChangedListener l);

}
