package dfs.eww.ere.libs.download.unzip;

/**
 * 解压事件监听器
 */
public interface UnzipListener {
    // ------------------------------- some methods to override -------------------

    /**
     * 开始解压
     */
    void onStart();

    /**
     * 解压进度
     *
     * @param percent 当前进度[0~100]
     */
    void onProgress(int percent);

    /**
     * 解压结束
     *
     * @param allNum 应解压文件个数
     * @param failNum 未完成解压个数
     */
    void onFinish(int allNum, int failNum);

    /**
     * 解压失败
     */
    void onFailure();
}
