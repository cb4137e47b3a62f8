/*
 * Behavior that wakes at a fixed frame interval and adds the view's last frame duration to a
 * running total. On every second wakeup it passes an estimated frame rate to ControlPanel.setFPS,
 * then resets the total and the counter.
 */
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.View;
import javax.media.j3d.WakeupOnElapsedFrames;

public class FPSBehavior extends Behavior
{
    private WakeupOnElapsedFrames conditions;
    private View MyView;
    private ControlPanel MyPanel;
    private long FramesWindow,TotalTime;
    private int  current;
    
    public FPSBehavior(View aView,ControlPanel aPanel)
    {
    	conditions   = new WakeupOnElapsedFrames(10); // wake up every 10 frames
    	MyView       = aView;
    	MyPanel      = aPanel;
    	FramesWindow = 2;        // number of wakeups between updates
    	current      = 0;        // current wakeup
    	TotalTime    = 0L;       // total time
    }

    public void initialize()
    {
        wakeupOn (conditions);
    }

    public void processStimulus(Enumeration criteria)
    {
         TotalTime = TotalTime + MyView.getLastFrameDuration();

         if ( current == FramesWindow - 1 ) {
           // Durations are in milliseconds, so samples of 20 and 30 give 1000 * 2 / 50 = 40. A
           // zero total is skipped, which avoids dividing by zero.
           if(TotalTime > 0) MyPanel.setFPS(1000 * FramesWindow / TotalTime);
           TotalTime = 0L;
           current = 0;
         }
         else current++;


	    wakeupOn (conditions);
    }
}
