/*
 * Application entry point. main wraps the applet in an 800x600 frame, and StartBrowser3D then adds
 * a set of axes to the scene, places the 3D canvas in the center and the control panel at the
 * bottom, and shows the frame last, after all components are in place.
 */
import com.sun.j3d.utils.applet.MainFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;

public class Browser3D extends Applet
{
    private GagmanUniverse        MyUniverse;
    private Frame                 MyParentFrame;
    private Cursor                waitCursor, crosshairCursor;
    private ControlPanel          MyControlPanel;

    Browser3D()
    {
       MyUniverse      = new GagmanUniverse();

       waitCursor      = new Cursor(Cursor.WAIT_CURSOR);
       crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

       setBackground(Color.lightGray);
       setLayout( new BorderLayout() );
    }

    void StartBrowser3D(final Frame parent)
    {
       MyParentFrame = parent;

       MyUniverse.getCanvas().setCursor(waitCursor);

       MyUniverse.addBranchGraph(new DrawAxes1(1f));

       MyUniverse.getCanvas().setCursor(crosshairCursor);
       add("Center",MyUniverse.getCanvas());

       // ControlPanel installs its menu bar on the frame passed here, so the parent has to be set
       // before this call.
       MyControlPanel = new ControlPanel(MyUniverse,MyParentFrame);
       add("South",MyControlPanel);

       parent.show();
    }

    public static void main(String[] args)
    {
        Frame frame;
        Browser3D aApplet;

      	aApplet = new Browser3D();
      	frame = new MainFrame(aApplet, 800, 600);

      	frame.setTitle("3D Browser Pre-Alpha Version");

      	aApplet.StartBrowser3D(frame);
    }
}
