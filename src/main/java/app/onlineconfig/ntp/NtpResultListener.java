package app.onlineconfig.ntp;

public  interface NtpResultListener {
    
    /**
     * The callback method which will be called after checking NTP timestamp.
     * 
     * @param success 
     *            If get NTP timestamp in limited times, true is returned.
     *            Otherwise, return false.
     */
    public  void onCheckNtpFinish(boolean success);
    
}
