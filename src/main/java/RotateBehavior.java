import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;

/**
 * Rotates the target on right-button drags; each drag step adds a pitch and yaw increment to one
 * transform that is never reset.
 */
public class RotateBehavior extends Behavior {

	// The wakeup condition
    // Sets up the mouseevent conditions
    WakeupCriterion[] criterion = new WakeupCriterion[3];
    {
	    criterion[0] = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
	    criterion[1] = new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED);
	    criterion[2] = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);
    }

    /**
     * Wakes on any one of press, drag or release; a release reaches no branch in
     * processMouseEvent.
     */
    private WakeupCondition conditions = new WakeupOr(criterion);

    // This will update the target (Transform Group)
    private TransformGroup targetTG;

    Transform3D rotate = new Transform3D(); // Transform 3D for the target
    // Variables for the rotation
    double angleRate = degreesToRadians(0.5);
    // Defaults pitch and yaw angle delta 
    double pitchAngleDelta = 0.0;
    double yawAngleDelta = 0.0;
    // Mouse delta values
    double x;
    double y;

    /* mousePosn is the mouse position (x,y) when the
    right button is dragged; mouseBase is used as a starting point (x , y) 
    of the mouse press.
    */
    Point mousePosn;
    Point mouseBase;

    private float xValue = 0.0F;
    private float zValue = 0.0F;

    RotateBehavior(TransformGroup targetTG){
    	this.targetTG = targetTG;		
    }


    public void initialize(){
		// The wakeup condition is set
    	wakeupOn (conditions);
    }

	/**
     * Override Behavior's stimulus method to handle the event.
     */
    public void processStimulus(Enumeration criteria) {
    
	    WakeupCriterion  wakeUp;
	    AWTEvent[] event = null; // Event Trigger
	    
	    // Checks for triggered event
	    while(criteria.hasMoreElements()){

	   		wakeUp = (WakeupCriterion) criteria.nextElement();

	   		if (wakeUp instanceof WakeupOnAWTEvent) {
			      event = ((WakeupOnAWTEvent)wakeUp).getAWTEvent();
    		}

    		// If the event is a mouse event then process the event with this function
	    	if (event !=null) {
	      		for (int i=0; i<event.length; i++) {
			        if (event[i] instanceof MouseEvent) {
					    processMouseEvent( (MouseEvent)event[i]);
					}
				}
		    }

    	}

	    // A behavior fires once per wakeupOn, so the condition is re-armed here or no later mouse
	    // events arrive.
	    wakeupOn (conditions);
	}


 	 /**
     * Handle the mouse events.
     */
    private void processMouseEvent(MouseEvent evt) {
	    int theID = evt.getID();

		// If the right button is not pressed dont do anything
		if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
		    return;
		}
	    
	    if (theID == MouseEvent.MOUSE_PRESSED) {
			mouseBase = evt.getPoint();

	    } else if (theID == MouseEvent.MOUSE_DRAGGED) {
			mousePosn = evt.getPoint();

			// Using the pitch and yaw method for the mouseDraged function 
			x = mousePosn.x-mouseBase.x;
			y = mousePosn.y-mouseBase.y;

			// Calculate the angle given to the corresponding iteratation current of mouse drag
			yawAngleDelta = x * angleRate;
			// At 0.5 degrees per pixel, a 10 pixel drag gives 5 degrees, about 0.0873 radians.
			pitchAngleDelta = y * angleRate;

			// Creates a transform3D object for both the pitch and the yaw
			Transform3D pitch_transform = new Transform3D();
			// Both angles are negated below, so dragging right turns negatively about Y and
			// dragging down turns negatively about X.
			Transform3D turn_transform = new Transform3D();

			// Sets the new x,y transform 
			pitch_transform.rotX(-pitchAngleDelta);
			turn_transform.rotY(-yawAngleDelta);

			// Multiplies the given transform to the last iteration of the rotate
			rotate.mul(pitch_transform);
			rotate.mul(turn_transform);

			// Transfers the accumulated rotation to the target transform group
			targetTG.setTransform(rotate);

			// Uses the current position as the base for the next drag step
			mouseBase = mousePosn;

	   }
	}

	private double degreesToRadians(double degrees) {
		// For example, 0.5 degrees gives pi/360, about 0.00873 radians.
		return ( (2 * Math.PI * degrees) / (360) );
	}

}
