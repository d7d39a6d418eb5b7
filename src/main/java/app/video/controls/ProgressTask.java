/*
 * Runs one second after each scheduleProgressCheck. It logs the quarter, half and three-quarter
 * milestones, updates the remaining seconds and reposts itself.
 */
package app.video.controls;

import dfs.eww.ere.ad.ui.ActionLogger;

class ProgressTask implements Runnable {

	final VideoPlayer player;

	ProgressTask(VideoPlayer player) {
		this.player = player;
	}

	public void run()
	{
		try{

			if(player.videoView == null)
				return;

			// VideoView reports -1 until the media is ready, so an unknown duration is read again
			// on each tick.
			if(player.duration ==-1){
				player.duration = player.videoView.getDuration();
			}

			int position = player.videoView.getCurrentPosition();

			// At most one milestone per tick, in order; for a 20000 ms video they fire after 5000,
			// 10000 and 15000 ms.
			if(player.videoData.quarterPending){									//播放时间到1/4
				if(position>player.duration/4){
					ActionLogger.logAction(player.context, player.videoData, 110);
					player.videoData.quarterPending = false;
				}
			}else if(player.videoData.halfPending){							//播放时间到1/2
				if(position>player.duration/2){
					ActionLogger.logAction(player.context, player.videoData, 111);
					player.videoData.halfPending = false;
				}
			}else if(player.videoData.threeQuarterPending){							//播放时间到3/4
				if(position>player.duration*0.75){
					ActionLogger.logAction(player.context, player.videoData, 112);
					player.videoData.threeQuarterPending = false;
				}
			}

			// The loop ends within the last 500 ms, while paused, or with no duration. For
			// example, duration 20000 and position 5300 show 14 s.
			if(position < player.duration-500 && !player.resumeOnStart && player.duration > 0) {
				int time = (player.duration - position)/1000;
				if(player.resumeOnStart == false)
					player.controls.setTime(time);
				player.scheduleProgressCheck();
			}
		}catch (Exception e) {
			;
		}
	}
}
