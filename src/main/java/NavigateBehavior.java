/*
 * Key-driven navigation. Each key press adjusts a running x, y or z offset and writes the
 * resulting translation to the target group, which in GagmanUniverse holds the view platform.
 */
import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.vecmath.Vector3f;

/**
 *
 * Implements a navigation behavior.
 */

public class NavigateBehavior extends Behavior {
    private WakeupCondition conditions =
         new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);

    private TransformGroup targetTG;
    private Transform3D walk = new Transform3D();
    private float xValue = 0.0f;
    private float yValue = 0.0f;
    private float zValue = 0.0f;
    double angleRate = degreesToRadians(0.5); // 0.5 degree

    NavigateBehavior(TransformGroup targetTG) {
       this.targetTG = targetTG;
    }

    public void initialize() { wakeupOn(conditions); }

    public void processStimulus(Enumeration criteria) 
    {
       WakeupCriterion wakeup;
       AWTEvent[] event = null;
       // Each criterion that fired is checked: only AWT wakeups carry events, and of those only
       // key events are handled.
       while( criteria.hasMoreElements() ) {
          wakeup = (WakeupCriterion) criteria.nextElement();
          
          if(wakeup instanceof WakeupOnAWTEvent) event=((WakeupOnAWTEvent)wakeup).getAWTEvent();

          if(event != null)
             for(int i=0;i<event.length;++i)
               if(event[i] instanceof KeyEvent) processKeyEvent((KeyEvent)event[i]);
       }

       // A wakeup condition fires once, so the behavior must re-arm itself or it stops receiving
       // key presses.
       wakeupOn(conditions);
    }

    private void processKeyEvent(KeyEvent evt) 
    {
       switch(evt.getKeyCode()) 
       {
          case KeyEvent.VK_LEFT:  xValue -= 1.0f; break;
          case KeyEvent.VK_UP:    yValue += 1.0f; break;
          case KeyEvent.VK_RIGHT: xValue += 1.0f; break;
          case KeyEvent.VK_DOWN:  yValue -= 1.0f; break;
          case KeyEvent.VK_A:     zValue -= 1.0f; break;
          case KeyEvent.VK_Z:     zValue += 1.0f; break;
       }
       // The translation is absolute and rebuilt from the running totals, with z scaled by 5.
       // Pressing A twice sets z to -10, moving the view toward negative z, the default viewing
       // direction. Keys outside the switch still rewrite the same transform.
       walk.set(new Vector3f(xValue,yValue,5.0f * zValue));

       targetTG.setTransform(walk);
    }
    
    private double degreesToRadians (double angDeg) { return (2.0 * Math.PI * angDeg/360.0); }
}
