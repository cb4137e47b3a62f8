/*
 * Status bar and menu bar of the browser. The File menu opens a file dialog and loads the chosen
 * model through one of two loaders into the universe, replacing the previous model. The Rendering
 * Mode menu switches the universe's shared alternate appearance, and the Help menu opens the about
 * and controls dialogs. The panel also adds a frame-rate behavior to the scene, which reports back
 * through setFPS to the right-hand label.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

class ControlPanel  extends Panel implements ActionListener, ItemListener
{
    private Label                    fps,status;
    private GagmanUniverse           MyUniverse;
    private Frame                    MyParentFrame;
    private BoundingSphere	     MyGlobalBounds;
    private Menu                     RenderMode;
    private CheckboxMenuItem         render1,render2,render3,render4;
    private FileDialog               fd;

    private VRMLLoader               Myloader;
    private NCSALoader               MyNCSAloader;
    private BranchGroup              MyGeometry;
    private Cursor                   waitCursor,crosshairCursor;

    private AboutDialog    ap;
    private HelpDialog     hp;
    
    ControlPanel(GagmanUniverse MyUniv,Frame MyParent)
    {
       // Bounds of infinite radius, so the frame-rate behavior is scheduled wherever the view is.
       MyGlobalBounds  = new BoundingSphere(new Point3d(),Double.MAX_VALUE);
       Myloader        = new VRMLLoader();
       MyNCSAloader    = new NCSALoader();
       waitCursor      = new Cursor(Cursor.WAIT_CURSOR);
       crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

       MyUniverse      = MyUniv;
       MyParentFrame = MyParent;

       ap = new AboutDialog(MyParentFrame);
       hp = new HelpDialog(MyParentFrame);
       
       fd = new FileDialog(MyParentFrame,"Select 3D Model File",FileDialog.LOAD);

   	  // Building the menu bar 
       
       MenuBar mb = new MenuBar();
       // The menu bar lives on the parent frame, not on this panel, so the frame passed in must be
       // non-null.
       MyParentFrame.setMenuBar(mb);
       Menu f = new Menu("File");

       MenuItem ncsa = new MenuItem("NCSA Loader");
       ncsa.addActionListener(this);
       MenuItem vrml = new MenuItem("VRML Loader");
       vrml.addActionListener(this);

       f.add(ncsa);
       f.add(vrml);
       
       RenderMode = new Menu("Rendering Mode");

       render1 = new CheckboxMenuItem("Solid Rendering");
       render1.setState(true);
       render1.addItemListener(this);
       render2 = new CheckboxMenuItem("Wireframe Rendering");
       render2.addItemListener(this);
       render3 = new CheckboxMenuItem("Point Rendering");
       render3.addItemListener(this);
       render4 = new CheckboxMenuItem("Transparent Rendering");
       render4.addItemListener(this);
       
       RenderMode.add(render1);
       RenderMode.add(render2);
       RenderMode.add(render3);
       RenderMode.add(render4);

       Menu help = new Menu("Help");
       
       MenuItem ci = new MenuItem("Controls");
      	ci.addActionListener(this);
       MenuItem ai = new MenuItem("About");
      	ai.addActionListener(this);

       help.add(ci);
       help.addSeparator();
       help.add(ai);

       mb.add(f);
       mb.add(RenderMode);
       mb.add(help);

       status = new Label("Status: DISPLAYING ",Label.LEFT);
       fps    = new Label(" ",Label.RIGHT);
       
       // Starting the behavior of frame-rate measurment 
       
       Behavior callback = new FPSBehavior(MyUniverse.getView(),this);
       // A behavior with no scheduling bounds is never woken, and this one covers all space.
       callback.setSchedulingBounds(MyGlobalBounds);

       BranchGroup sceneRoot = new BranchGroup();
       sceneRoot.addChild(callback);

       MyUniverse.addBranchGraph(sceneRoot);

       setLayout( new GridLayout(1,2));
       add(status);
       add(fps);
    }

    // Handling Frame-Rate Measurement
    
    public void setFPS(long i) {
       // Called from FPSBehavior with the computed rate, e.g. 40 is shown as "40 FPS".
       fps.setText(new StringBuffer().append(i).append(" FPS").toString());
    }
    
    // Handling menu actions
    
    public void actionPerformed(ActionEvent ev)
    {
    	String name= ev.getActionCommand();
    	String file = null;

    	// Menu items use their label as the action command, so the matching is on the visible menu
    	// text.
    	if (name.equals("About")) {
	      ap.display();
	      return;
       }

    	if (name.equals("Controls")) {
	      hp.display();
	      return;
       }
       
    	if (name.equals("NCSA Loader")) {
	      fd.setFile("*.*");
	      fd.show();
	      // A cancelled dialog leaves getFile null, and the method returns with the old model
	      // still shown.
	      if((file = fd.getFile()) == null) return;
	      else {
               // The previous model is detached before loading, so only one model is in the
               // content branch at a time. This works because each loaded group is given
               // ALLOW_DETACH below.
               if (MyGeometry != null) MyGeometry.detach();
	        status.setText("Status: LOADING");
	        MyUniverse.getCanvas().setCursor(waitCursor);
	        MyGeometry = MyNCSAloader.Load(new StringBuffer().append(fd.getDirectory()).append(file).toString());
	      }
        }
        else
        if (name.equals("VRML Loader")) {
	     fd.setFile("*.wrl");
	     fd.show();
	     if((file = fd.getFile()) == null )return;
	     else {
              if (MyGeometry != null) MyGeometry.detach();
	       status.setText("Status: LOADING");
	       MyUniverse.getCanvas().setCursor(waitCursor);
	       // The VRML loader also takes a transform, here the identity.
	       MyGeometry = Myloader.Load(new StringBuffer().append(fd.getDirectory()).append(file).toString(),new Transform3D());
	     }
        }
        
	   // The capability has to be set before compile and before the graph goes live, since neither
	   // allows adding it later. It is what lets the next load detach this model.
	   MyGeometry.setCapability(BranchGroup.ALLOW_DETACH);
       MyGeometry.compile();
       MyUniverse.addBranchGraph(MyGeometry);

     MyUniverse.getCanvas().setCursor(crosshairCursor);
      status.setText(new StringBuffer().append("Status: DISPLAYING ").append(fd.getDirectory()).append(file).toString());
    }

    /**
     * Exactly one of the four items ends up checked: all are cleared, then the branch matching the
     * event text checks one. The alternate appearance is switched on first, and only the solid
     * branch switches it off again, so any event not naming another mode falls back to solid
     * rendering.
     */
    public void itemStateChanged(ItemEvent e)
    { 
    	String str = e.paramString();

     render1.setState(false);
     render2.setState(false);
     render3.setState(false);
     render4.setState(false);
        
    	MyUniverse.AlternateAppearance(true);
	      
	      if ( str.indexOf("Wireframe Rendering") != -1 ) {
	        MyUniverse.setRenderingMode(PolygonAttributes.POLYGON_LINE);
	        render2.setState(true);
	      }
	      else
	      if ( str.indexOf("Point Rendering") != -1 ) {
	        MyUniverse.setRenderingMode(PolygonAttributes.POLYGON_POINT);
	        render3.setState(true);
        }
        else
        if ( str.indexOf("Transparent Rendering") != -1 ) {
	        MyUniverse.RenderTransparent();
	        render4.setState(true);
        }
        else
        {
	        MyUniverse.AlternateAppearance(false);
	        render1.setState(true);
        }
    }
}
