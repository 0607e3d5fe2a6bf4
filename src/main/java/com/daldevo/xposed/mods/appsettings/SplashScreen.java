/*
 * Plays two bundled videos in sequence before opening XposedModActivity. The logo video starts
 * first, and its completion listener starts the name video and registers a second listener on it.
 * That listener replays the name video until counter reaches 3, then launches the main activity
 * with a zoom transition and finishes the splash. Any setup failure is swallowed, leaving the
 * splash on screen.
 */
package com.daldevo.xposed.mods.appsettings;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class SplashScreen extends Activity {

	private static int SPLASH_TIME_OUT = 1000;
	VideoView videoHolder_name, videoHolder_logo;
	int counter=0;
	@ Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		counter=0;
		try {
			videoHolder_name = (VideoView) findViewById(R.id.videoView1);
			videoHolder_logo = (VideoView)findViewById(R.id.videoView_logo);

			Uri video = Uri.parse("android.resource://" + getPackageName() + "/2131034113");
			Uri video_logo = Uri.parse("android.resource://" + getPackageName() + "/2131034112");
			
			videoHolder_name.setVideoURI(video);
			videoHolder_logo.setVideoURI(video_logo);
			
			// Play the logo video first, then loop the name video before moving on
			videoHolder_logo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				public void onCompletion(MediaPlayer mp) {
					
					LinearLayout img_logo=(LinearLayout) findViewById(R.id.rel_logo);
					videoHolder_name.start();
					videoHolder_logo.pause();
					
					videoHolder_name.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						
						public void onCompletion(MediaPlayer mp) {
							
							// counter starts at 0 and rises after each replay, so the name video
							// plays four times in all: once from the logo listener and three
							// replays.
							if(counter<3)
							{
								videoHolder_name.start();
								counter=counter+1;
							}
							else
							{
								Intent i = new Intent(SplashScreen.this,XposedModActivity.class);
									startActivity(i);

				
								overridePendingTransition(R.anim.zoom_out,R.anim.zoom_in);
				
								finish();
							}
						}
					});
				}
			});
			videoHolder_logo.start();
			
			
		} catch (Exception e) {
		}
	}

}
