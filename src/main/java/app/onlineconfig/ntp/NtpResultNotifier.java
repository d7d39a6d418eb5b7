package app.onlineconfig.ntp;

/**
 * Delivers the result of the NTP check to the task's listener.
 *
 */
class NtpResultNotifier implements Runnable{
    
    final boolean success;
    
    final NtpCheckTask task;
    
    NtpResultNotifier(NtpCheckTask task, boolean success){
        this.task = task;
        this.success = success;
    }
    
    @Override
    public void run() {
        task.listener.onCheckNtpFinish(success);
    }
    
}
