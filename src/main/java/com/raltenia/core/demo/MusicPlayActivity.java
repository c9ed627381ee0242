/*
 * Plays online audio through PlayMusic. onCreate reads the media address from the path extra and
 * wires the four buttons to one ClickEvent dispatcher and the seek bar to SeekBarChangeEvent. It
 * then builds the player with that seek bar. Seek-bar moves are kept as a target time while
 * dragging and applied once, when the drag ends. onDestroy releases the player's MediaPlayer.
 */
package com.raltenia.core.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.raltenia.core.R;
import com.raltenia.core.utils.PlayMusic;

public class MusicPlayActivity extends Activity 
	{ 
 
     private PlayMusic player;      
     private Button play,btnPlayUrl,btnPause,btnStop; 
     private SeekBar skbProgress; 
     private String path;
      @Override 
      public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.musicplay);
        // path is null when the extra is missing; the play-URL button then does nothing.
        path=getIntent().getStringExtra("path");
        setTitle("在线音乐播放---jdoe编写");         
        //创建实例
         play=(Button)findViewById(R.id.play); 
         play.setOnClickListener(new ClickEvent()); 
         btnPlayUrl = (Button)findViewById(R.id.btnPlayUrl); 
         btnPlayUrl.setOnClickListener(new ClickEvent()); 
         btnPause = (Button)findViewById(R.id.btnPause); 
         btnPause.setOnClickListener(new ClickEvent()); 
         btnStop = (Button)findViewById(R.id.btnStop); 
         btnStop.setOnClickListener(new ClickEvent());         
         skbProgress = (SeekBar)findViewById(R.id.skbProgress); 
         skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());     
         // The player is created last, because it needs the seek bar. The listeners only run on
         // later user events, so they find the player already set.
         player = new PlayMusic(this,skbProgress); 
        
      } 

      @Override 
      protected void onDestroy() { 
        // 页面关闭时释放播放器，置空后进度条不再读取它
        player.mediaPlayer.release(); 
        player.mediaPlayer = null; 
        super.onDestroy(); 
      } 

   class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener          
   { 
         /**
          * Target position in media time. It is updated on every change and used when the drag
          * ends.
          */
         int progress; 
         /**
          * Scales the seek-bar position to the media duration. For example, progress 50 with max
          * 100 on a 200000 ms track gives 50*200000/100 = 100000 ms.
          */
         @Override 
         public void onProgressChanged(SeekBar seekBar, int progress, 
                          boolean fromUser) { 
        // 先乘后除，避免整数除法截断为0
        this.progress = progress * player.mediaPlayer.getDuration() 
                         / seekBar.getMax(); 
         }              
         @Override 
         public void onStartTrackingTouch(SeekBar seekBar) {                      
         } 
         /**
          * Seeks only once, when the finger lifts, not on each change while dragging.
          */
         @Override 
         public void onStopTrackingTouch(SeekBar seekBar) { 
         // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字 
        player.mediaPlayer.seekTo(progress); 
         }         
   }; 
    
    class ClickEvent implements View.OnClickListener 
     { 
         @Override 
         public void onClick(View v) { 
             // The button is picked by comparing the clicked view with the stored fields, because
             // all four share this handler.
             if(v == btnPause){ 
                 player.pause();                                  
             }else if(v == btnPlayUrl){      
            	 if(path != null)
            		 player.playUrl(path);
             }else if(v == btnStop){ 
                 player.stop(); 
             }else if(v == play){ 
                 player.play();
             }             
         } 
     }; 

}
