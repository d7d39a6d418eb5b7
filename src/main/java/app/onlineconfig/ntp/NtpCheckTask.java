package app.onlineconfig.ntp;

import dfs.eww.ere.libs.core.util.TaskExecutor;
import dfs.eww.ere.libs.support.log.StatLogger;

/**
 * The class that is used to check the ntp timestamp. 
 *
 */
public class NtpCheckTask implements Runnable {

    NtpResultListener listener;
    private int timeoutMs;
    private  int port;
    private int retryCount;

    /**
     * Constructor.
     * @param timeoutMs The timeout in milliseconds.
     *
     * @param port The port on the server that should be talked to
     *
     * @param retryCount The number of attempts.
     * 
     * @param listener The callback that will be called after checking finished.
     */
    public NtpCheckTask(int timeoutMs, int port, int retryCount, NtpResultListener listener){
        this.timeoutMs = timeoutMs;
        this.port = port;
        this.retryCount = retryCount;
        this.listener = listener;
    }

    @Override
    public void run() {
        NtpClient client = null;
        
        try{
            client = new NtpClient(timeoutMs, port, retryCount);
        }catch (Throwable e) {
            StatLogger.logError(e);
            if(listener!=null){
                TaskExecutor.getInstance().post(new NtpResultNotifier(this,false));
            }
            return;
        }
        
        try {
            boolean success = client.requestTime();
            
            if(listener!=null){
                TaskExecutor.getInstance().post(new NtpResultNotifier(this,success));
            }
            
        } catch (Throwable e) {
            StatLogger.logError(e);
            if(listener!=null){
                TaskExecutor.getInstance().post(new NtpResultNotifier(this,false));
            }
        }
    }

}
