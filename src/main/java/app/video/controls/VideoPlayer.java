/*
 * Wraps a VideoView that plays one VideoAdData inside the caller's container and ties it to a
 * ControlView. The constructor adds the view and registers this object as the click handler for
 * the controls container; startPlayback then picks a local file or the stream and starts it. The
 * pause, suspend and resume methods share savedPosition and the resumeOnStart flag, and that flag
 * also stops ProgressTask from rescheduling. After release drops the VideoView, the methods that
 * check it do nothing. Taps on the controls open the ad in the way VideoConfig.displayMode
 * selects.
 */
package app.video.controls;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.libs.common.util.StringUtils;
import ads.video.VideoActivity;
import ads.video.VideoConfig;
import ad.video.model.VideoAdData;

import java.io.File;

public class VideoPlayer implements OnInfoListener, OnVideoSizeChangedListener, OnClickListener  {


	Context context;
	/**
	 * 实用的videoView
	 */
	VideoView videoView;

	/**
	 * 保存播放到的位置
	 */
	private int savedPosition = 0;


	//挂起 或者暂停时设置为true
	boolean resumeOnStart =  false;

	private boolean ready = false;


	//系统UI可见性标志
	int systemUiFlags ;

	/**
	 * Created with the hide-navigation flag when the caller passes null.
	 */
	ControlView controls;

	private Handler handler;

	/**
	 * Stays -1 until VideoView reports a length; ProgressTask reads it again while it is -1.
	 */
	int duration = -1;

	VideoAdData videoData;


	/**
	 * container must be a ViewGroup. The cast below throws otherwise, and the swallowed exception
	 * leaves the later fields unset.
	 */
	public VideoPlayer(Context context,View container, VideoAdData model, ControlView controls) {
		try{

			this.context =  context;
			this.systemUiFlags = 0;
			this.handler = new Handler(context.getMainLooper());
			this.videoView = new VideoView(this.context);
			this.videoData = model;
			this.controls = controls;

			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			//居中显示
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			((ViewGroup) container).addView(videoView, layoutParams);

			if(this.controls == null)
			    this.controls = new ControlView(this.context, false, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

			// In a dialog the surface is drawn above the window itself; otherwise it is a media
			// overlay, above other surfaces but under the window's views.
			if(VideoConfig.showInDialog)
				this.videoView.setZOrderOnTop(true);
			else
				this.videoView.setZOrderMediaOverlay(true);


            this.controls.setVideoPlayer(this);
            // Taps on the controls container arrive in onClick below.
            this.controls.getContainer().setOnClickListener(this);

			//初始化videoData相关flags
			this.videoData.parseFlags(this.context);

			// UiVisibilityListener compares against systemUiFlags, which was set to 0 above.
			setupUiListener();


		}catch (Exception e) {
			;
		}

	}


	/**
	 * 设置UI可见性改变监听事件  (系统bottom/top菜单可见性改变)
	 */
	private void setupUiListener() {
		try{

			videoView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));

		}catch (Exception e) {
			;
		}
	}


    public void setVisibility(int visibility) {
		try{

			if(videoView!=null)
				videoView.setVisibility(visibility);
		}catch (Exception e) {
			;
		}

	}


	/**
	 * 一秒后检查播放进度
	 */
	public void scheduleProgressCheck()
	{
		// Each ProgressTask reposts itself, so calling this while a loop runs adds a second loop.
		if(handler!=null)
			handler.postDelayed(new ProgressTask(this), 1000);
	}

    public VideoView getVideoView() {
		return videoView;
	}


/**
 * 设置视频路径并开始播放
 * */
    public boolean startPlayback()
    {
    try{

    if(videoView == null)
    return false;

    // Prefers the local file and streams videoUrl when the path is null or empty or the file is
    // missing.
    if(StringUtils.isEmpty(videoData.localVideoPath)|| !new File(videoData.localVideoPath).exists()) {
    this.videoView.setVideoPath(videoData.videoUrl);
    } else {
    this.videoView.setVideoPath(videoData.localVideoPath);
    }

    // The view becomes visible only after 500 ms.
    this.videoView.postDelayed(new ShowVideoTask(this), 500L);
    videoView.start();
    // May still be -1 at this point; ProgressTask fills it in once VideoView reports a value.
    duration = videoView.getDuration();

    controls.infoView.setVisibility(View.VISIBLE);
    controls.extraView.setVisibility(View.VISIBLE);

    controls.hide();                 //隐藏控制条菜单， 显示突出的轮廓
    controls.onPlaybackStarted();        //通知控制条 视频已播放

    controls.coverView.setVisibility(View.INVISIBLE);  //暂时隐藏

    //设置点击文本
    TextView clickText = controls.getClickTv();
    // Click text is set only when the ad url is non-empty. ".apk" urls get the try-now label and
    // others the learn-more label.
    if(!StringUtils.isEmpty(videoData.url) && clickText != null) {
    if(videoData.url.contains(".apk"))
    clickText.setText("马上体验");
    else
    clickText.setText("了解详情");

    clickText.setOnClickListener(new DetailClickListener(this));
    }
    return true;
    }
    catch(Exception e)
    {
    // Any exception reports failure as false, as a null VideoView does.
    return false;
    }


    }




        public void resumeFromSuspend() {
	        try{

                    // Acts only after suspend or pause set the flag. Suspend releases the player, so
                    // resume opens the video again before it seeks back.
                    if(videoView != null && resumeOnStart) {
                        videoView.resume();
                        videoView.seekTo(savedPosition);
                        videoView.start();
                        resumeOnStart = false;
                    }
	        }catch (Exception e) {
	            ;
	        }


	    }

        public void suspendPlayback() {
	        try{

                if(videoView != null) {
                    resumeOnStart = true;
                    // suspend releases the player; resumeFromSuspend seeks back to this position.
                    savedPosition = videoView.getCurrentPosition();
                    videoView.suspend();
                }
	        }catch (Exception e) {
	            ;
	        }


	    }
        public void resumePlayback() {
	        try{

                if(videoView != null) {
                    // A stopped video forces the flag on, so this restarts playback even if pause
                    // never set it. A playing, unflagged video is left alone.
                    if(!videoView.isPlaying())
                        resumeOnStart = true;

                    if(resumeOnStart) {
                        videoView.start();
                        resumeOnStart = false;
                        // Restarts the ProgressTask loop that stopped while the flag was set.
                        scheduleProgressCheck();
                    }
                }
	        }catch (Exception e) {
	            ;
	        }


	    }

        public void pausePlayback() {
	        try{

                if(videoView != null) {
                    // While this flag is set, ProgressTask stops rescheduling; resumePlayback
                    // restarts that loop.
                    resumeOnStart = true;
                    // resumePlayback restarts from where pause left the player, without seeking.
                    savedPosition = videoView.getCurrentPosition();
                    videoView.pause();
                }
	        }catch (Exception e) {
	            ;
	        }

	    }

	    /**
	     * A second call finds videoView null and does nothing.
	     */
	    public void release() {
         if(videoView!=null){
         videoView.stopPlayback();
         videoView.destroyDrawingCache();
         // With the view gone, ProgressTask, ShowVideoTask and the playback methods stop acting,
         // and startPlayback returns false.
         videoView = null;

         //通知控制条播放器已释放
         controls.onPlayerReleased();

         System.gc();
         }
	     }


	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false marks info events as not handled.
		return false;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	/* 处理控制区域的点击 */
	@Override
	public void onClick(View v) {
	// Only taps on the controls container are handled. A null url throws and is swallowed, so the
	// tap does nothing.
	if(v== controls.getContainer()){	
	try{
		if(videoData.url.contains(".apk")) {

            // Mode 0 prefers a downloaded HTML page, 1 pauses and shows the overlay, and 2 calls
            // showAd. Other values do nothing for ".apk" urls.
            switch(VideoConfig.displayMode ) {
                case 0:
                    // For example, path "promo.zip" passes the suffix test, while a bare ".zip"
                    // fails the length test.
                    boolean haveHtmlFile = false;
                    // An HTML page counts only if path ends in ".zip" and downloadPath holds
                    // index.html.
                    if(videoData.path!=null && videoData.path.length() >4 && videoData.path.substring(videoData.path.length()-4, videoData.path.length()).equals(".zip") )
                        {

                        File htmlDir = new File(videoData.downloadPath);
                        File htmlFile = new File(videoData.downloadPath+"/index.html");
                        if(htmlDir.exists() && htmlDir.isDirectory() && htmlFile.exists())
                            haveHtmlFile = true;
                        }

                      if(!videoData.url.contains(".apk"))
                        haveHtmlFile = true;

                    //存在html  显示html
                    if(haveHtmlFile) {

                                // The page opens in VideoActivity with rp=0 appended as a query
                                // parameter.
                                if(!StringUtils.isEmpty(videoData.downloadPath)){
                                    //填充html url
                                    String url = "file://"+this.videoData.downloadPath+"/index.html?rp=0";

                                    Intent intent = new Intent(context,VideoActivity.class);
                                    intent.putExtra("isLoadUrl", true);
                                    intent.putExtra("url",  url);
                                    context.startActivity(intent);
                                }else{
                                    // storeType is fixed to 0 here rather than taken from
                                    // videoData, and action 8 is logged before launching.
                                    int storeType = 0;
                                    String url = videoData.url;                               //广告 下载url

                                    ActionLogger.logAction(context, videoData, 8);

                                    AdLauncher.launchAdWithFlags(context, storeType, url , 10);

                                }

                    } else {  //不存在html  暂停播放并显示提示
                        // Pausing before the overlay lets AdClickListener or CloseClickListener
                        // resume from the same point.
                        pausePlayback();
                        controls.setVideoDataModel(this.videoData);
                        controls.showControls();
                    }
                    break;

                case 1:
                    // Shows the same overlay as the no-page case in mode 0, but before pausing.
                    controls.setVideoDataModel(videoData);
                    controls.showControls();
                    pausePlayback();
                    break;

                case 2:
                    AdLauncher.showAd(context, videoData, videoData.url, 24);
                    ActionLogger.logAction(context, videoData, 1);
                    break;
            }

        }
		else{
        // Urls without ".apk" launch with the ad's own storeType, and action 1 is logged
        // afterwards.
        AdLauncher.launchAdWithFlags(context, videoData.storeType, videoData.url , 10);
        ActionLogger.logAction(context, videoData, 1);
        }

	}catch (Exception e) {
		;
	}

   }
    }


}
