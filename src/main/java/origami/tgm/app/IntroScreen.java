/*
 * Shows a splash screen that plays the intro_anim frame animation and the raw sound together. It
 * then finishes itself once the animation has run through all its frames, using the sum of the
 * frame durations as the delay. onDestroy releases the MediaPlayer that onCreate created.
 */
package origami.tgm.app;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;

public class IntroScreen extends Activity {
	AnimationDrawable anim;
	MediaPlayer sound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_screen);
		ImageView imgaAnim = findViewById(R.id.imgaAnim);
		imgaAnim.setBackgroundResource(R.anim.intro_anim);
		anim = (AnimationDrawable) imgaAnim.getBackground();
		anim.start();
		sound = MediaPlayer.create(this, R.raw.sound);
		sound.start();
		// The delay is the sum of every frame's duration, which is one pass of the animation.
		// StartTest expects its 22 frames to close the screen after more than 2100 ms and by 2200
		// ms.
		int length = 0;
		for (int ind = 0; ind < anim.getNumberOfFrames(); ind++) {
			length += anim.getDuration(ind);
		}
		imgaAnim.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, length);
	}
	@Override
	public void onDestroy() {
		sound.release();
		super.onDestroy();
	}
}
