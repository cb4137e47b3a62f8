/*
 * Drives the live AWT and Java 3D browser with synthetic events. StartBrowser opens it once in a
 * MainFrame, pulls its universe and control panel out of private fields and waits for rendered
 * frames. The tests then post key, mouse, action and item events, and read back the canvas's
 * world-to-image-plate transform, the menus, the owned dialogs and the universe's appearance
 * attributes. All tests share that one frame and universe, so moves and mode changes persist
 * between them, and movement checks compare before and after values.
 */
import com.sun.j3d.utils.applet.MainFrame;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/* The whole program, started as Browser3D.main starts it, on the X display of .ci/run */

public class Browser3DTest
{
    private static Frame          MyFrame;
    private static GagmanUniverse MyUniverse;
    private static ControlPanel   MyControlPanel;
    private static Canvas3D       MyCanvas;

    @BeforeClass
    public static void StartBrowser() throws Exception
    {
       Browser3D applet = new Browser3D();
       MyFrame = new MainFrame(applet, 800, 600);
       MyFrame.setTitle("3D Browser Pre-Alpha Version");
       applet.StartBrowser3D(MyFrame);

       // Fields are read by name, so renaming MyUniverse or MyControlPanel in Browser3D makes
       // setup fail with NoSuchFieldException.
       MyUniverse     = (GagmanUniverse)Get(applet, "MyUniverse");
       MyControlPanel = (ControlPanel)Get(applet, "MyControlPanel");
       MyCanvas       = MyUniverse.getCanvas();
       WaitFor(() -> MyCanvas.isShowing() && MyUniverse.getView().getFrameNumber() > 10);
    }

    private static Object Get(Object owner, String name) throws Exception
    {
       Field field = owner.getClass().getDeclaredField(name);
       field.setAccessible(true);
       return field.get(owner);
    }

    // Polls until the condition holds, for ten seconds at most

    private static void WaitFor(Callable<Boolean> condition) throws Exception
    {
       // 200 polls 50 ms apart make the ten seconds; the final assertTrue asks again, so a timeout
       // fails the test instead of returning quietly.
       for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(50);
       assertTrue(condition.call());
    }

    private static Transform3D VworldToImagePlate()
    {
       Transform3D t = new Transform3D();
       MyCanvas.getVworldToImagePlate(t);
       return t;
    }

    // The view's translation, read off where the world's origin falls on the image plate

    private static Point3d ViewPlace()
    {
       Transform3D t = VworldToImagePlate();
       Point3d place = new Point3d();
       // With no rotation the mapping is s·(p − v) + c for a view offset v, so the origin lands at
       // −s·v + c, and scaling by −1/s gives v − c/s. The constant c/s cancels in the differences
       // Press takes, so a view moved 5 along z reads as +5.
       t.transform(place);
       place.scale(-1 / t.getScale());
       return place;
    }

    private static Vector3d ViewDirection()
    {
       Transform3D t = VworldToImagePlate();
       // The inverse maps back into the virtual world, and transform(Vector3d) ignores
       // translation, so the image plate's −z viewing axis becomes the world direction of view.
       t.invert();
       Vector3d direction = new Vector3d(0, 0, -1);
       t.transform(direction);
       return direction;
    }

    @Test
    public void StartShowsCanvasMenusAndStatus() throws Exception
    {
       assertTrue(MyFrame.isShowing() && MyCanvas.isShowing());

       MenuBar mb = MyFrame.getMenuBar();
       // Each row is a menu's label followed by its items in order; "-" is the label of the item
       // that AWT's Menu.addSeparator inserts.
       String[][] menus = { { "File", "NCSA Loader", "VRML Loader" },
                            { "Rendering Mode", "Solid Rendering", "Wireframe Rendering", "Point Rendering", "Transparent Rendering" },
                            { "Help", "Controls", "-", "About" } };
       assertEquals(menus.length, mb.getMenuCount());
       for (int m = 0; m < menus.length; m++) {
          Menu menu = mb.getMenu(m);
          assertEquals(menus[m][0], menu.getLabel());
          assertEquals(menus[m].length - 1, menu.getItemCount());
          for (int i = 1; i < menus[m].length; i++) assertEquals(menus[m][i], menu.getItem(i - 1).getLabel());
       }
       assertEquals("Status: DISPLAYING ", ((Label)MyControlPanel.getComponent(0)).getText());
    }

    @Test
    public void FPSLabelKeepsShowingTheFrameRate() throws Exception
    {
       Label fps = (Label)MyControlPanel.getComponent(1);
       WaitFor(() -> fps.getText().matches("\\d+ FPS"));
       fps.setText(" ");
       WaitFor(() -> fps.getText().matches("\\d+ FPS"));

       // frames of 0 ms show nothing, and the behavior goes on waking; then frames of 3 and 4 ms in turn show 2000 / 7.
       // The panel's own universe draws no frames, so only this behavior calls its setFPS
       int[] calls = { 0 };
       List<Long> shown = new Vector<Long>();
       // The post-increment tests the old count, so calls 1 to 4 return 0 ms, and later calls
       // alternate 4 ms (count 5) and 3 ms (count 6).
       View timed = new View() { public long getLastFrameDuration() { return (calls[0]++ < 4) ? 0 : 3 + calls[0] % 2; } };
       // A Vector, because the behavior adds values from Java 3D's behavior thread while the test
       // thread reads them.
       ControlPanel panel = new ControlPanel(new GagmanUniverse(), new Frame()) { public void setFPS(long i) { shown.add(i); } };
       Behavior behavior = new FPSBehavior(timed, panel);
       // Java 3D wakes a behavior only while its scheduling bounds meet the view's activation
       // volume; an unbounded sphere keeps it live wherever earlier tests moved the view.
       behavior.setSchedulingBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
       BranchGroup branch = new BranchGroup();
       branch.addChild(behavior);
       MyUniverse.addBranchGraph(branch);
       WaitFor(() -> shown.size() > 2);
       assertEquals(Arrays.asList(285L, 285L, 285L), shown.subList(0, 3));
    }

    private void Press(int key, double dx, double dy, double dz) throws Exception
    {
       Point3d before = ViewPlace();
       MyCanvas.dispatchEvent(new KeyEvent(MyCanvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
       // The key is handled off this thread, so this waits for any change; a key that moves
       // nothing fails here on timeout.
       WaitFor(() -> !ViewPlace().epsilonEquals(before, 1e-6));
       Point3d after = ViewPlace();
       assertEquals(dx, after.x - before.x, 1e-4);
       assertEquals(dy, after.y - before.y, 1e-4);
       assertEquals(dz, after.z - before.z, 1e-4);
    }

    @Test
    public void KeysMoveTheView() throws Exception
    {
       // Each pair cancels out, so the view ends where it started for the other tests.
       Press(KeyEvent.VK_Z,      0, 0, 5);
       Press(KeyEvent.VK_A,      0, 0, -5);
       Press(KeyEvent.VK_RIGHT,  1, 0, 0);
       Press(KeyEvent.VK_LEFT,  -1, 0, 0);
       Press(KeyEvent.VK_UP,     0, 1, 0);
       Press(KeyEvent.VK_DOWN,   0, -1, 0);
    }

    private void Mouse(int id, int x, int button)
    {
       int mask = (button == MouseEvent.BUTTON3) ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
       MyCanvas.dispatchEvent(new MouseEvent(MyCanvas, id, System.currentTimeMillis(), mask, x, 100, 1, false, button));
    }

    @Test
    public void RightButtonDragRotatesTheView() throws Exception
    {
       Vector3d before = ViewDirection();
       Mouse(MouseEvent.MOUSE_PRESSED, 100, MouseEvent.BUTTON3);
       Mouse(MouseEvent.MOUSE_DRAGGED, 110, MouseEvent.BUTTON3);
       // A 10-pixel drag from x = 100 to 110 must turn the view 10 × 0.5 = 5 degrees, half a
       // degree per pixel.
       WaitFor(() -> Math.abs(ViewDirection().angle(before) - Math.toRadians(10 * 0.5)) < 1e-4);

       // a left-button press and drag between: were they taken, the next right drag would start from them
       Mouse(MouseEvent.MOUSE_PRESSED, 300, MouseEvent.BUTTON1);
       Mouse(MouseEvent.MOUSE_DRAGGED, 310, MouseEvent.BUTTON1);
       // This drag continues from 110 to 120, 20 pixels past the press at 100, so 10 degrees in
       // all; a start at the left-button x of 310 would give another angle.
       Mouse(MouseEvent.MOUSE_DRAGGED, 120, MouseEvent.BUTTON3);
       WaitFor(() -> ViewDirection().angle(before) > Math.toRadians(5.5));
       assertEquals(Math.toRadians(20 * 0.5), ViewDirection().angle(before), 1e-4);
    }

    private Window Owned(Class kind)
    {
       for (Window w : MyFrame.getOwnedWindows()) if (kind.isInstance(w) && w.isShowing()) return w;
       return null;
    }

    // The dialog's OK button is its last component

    private void PressOK(Window dialog) throws Exception
    {
       Button ok = (Button)dialog.getComponent(dialog.getComponentCount() - 1);
       assertEquals("OK", ok.getLabel());
       ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
       WaitFor(() -> !dialog.isShowing());
    }

    @Test
    public void HelpControlsShowsTheControlsAtTheTopRight() throws Exception
    {
       MyControlPanel.actionPerformed(new ActionEvent(MyControlPanel, ActionEvent.ACTION_PERFORMED, "Controls"));
       WaitFor(() -> Owned(HelpDialog.class) != null);
       Window help = Owned(HelpDialog.class);

       assertFalse(((HelpDialog)help).isModal());
       // The dialog sits 250 pixels left of the frame's right edge, level with its top: a frame at
       // (0, 0) that is 800 wide puts it at x = 550, y = 0.
       assertEquals(MyFrame.getX() + MyFrame.getWidth() - 250, help.getX());
       assertEquals(MyFrame.getY(), help.getY());
       assertEquals("A : Zoom In\nZ : Zoom Out\nCursor Keys : Pan\nRight Mouse Button : Rotate", ((TextArea)help.getComponent(0)).getText());
       PressOK(help);
    }

    @Test
    public void HelpAboutShowsTheModalAboutBoxCentred() throws Exception
    {
       // the modal dialog holds its caller until OK
       Thread caller = new Thread(() -> MyControlPanel.actionPerformed(new ActionEvent(MyControlPanel, ActionEvent.ACTION_PERFORMED, "About")));
       // Run apart so this thread stays free to find the dialog and press OK.
       caller.start();
       WaitFor(() -> Owned(AboutDialog.class) != null);
       Window about = Owned(AboutDialog.class);

       assertTrue(((AboutDialog)about).isModal());
       // For a 250 × 150 box in a frame at (0, 0) sized 800 × 600, this gives x = 275 and y = 225.
       assertEquals(MyFrame.getX() + (MyFrame.getWidth() - 250) / 2, about.getX());
       assertEquals(MyFrame.getY() + (MyFrame.getHeight() - 150) / 2, about.getY());
       String[] texts = { "3D Browser Pre-Alpha Version", "in Java3D", "Alex Sample...(c) 2001", "author@mail.example" };
       for (int i = 0; i < texts.length; i++) assertEquals(texts[i], ((Label)about.getComponent(i)).getText());
       PressOK(about);
       // A caller still alive ten seconds after OK means the modal call never returned.
       caller.join(10000);
       assertFalse(caller.isAlive());
    }

    // Selects a Rendering Mode item as AWT does, and checks which items are checked after

    private void Select(int item, int checked)
    {
       Menu mode = MyFrame.getMenuBar().getMenu(1);
       CheckboxMenuItem chosen = (CheckboxMenuItem)mode.getItem(item);
       chosen.dispatchEvent(new ItemEvent(chosen, ItemEvent.ITEM_STATE_CHANGED, chosen.getLabel(), ItemEvent.SELECTED));
       // Only the item at index checked may be on, so the handler must also clear the previous
       // choice.
       for (int i = 0; i < mode.getItemCount(); i++) assertEquals(i == checked, ((CheckboxMenuItem)mode.getItem(i)).getState());
    }

    private double InfluenceRadius()
    {
       // Solid mode expects a radius of 0 here, and the other modes expect Double.MAX_VALUE.
       return ((BoundingSphere)MyUniverse.altapp.getInfluencingBounds()).getRadius();
    }

    @Test
    public void RenderingModesSwitchTheAlternateAppearance()
    {
       Select(1, 1);
       assertEquals(PolygonAttributes.POLYGON_LINE, MyUniverse.pa.getPolygonMode());
       assertEquals(Double.MAX_VALUE, InfluenceRadius(), 0);

       Select(2, 2);
       assertEquals(PolygonAttributes.POLYGON_POINT, MyUniverse.pa.getPolygonMode());

       Select(3, 3);
       assertEquals(TransparencyAttributes.NICEST, MyUniverse.transa.getTransparencyMode());
       assertEquals(TransparencyAttributes.BLEND_SRC_ALPHA, MyUniverse.transa.getDstBlendFunction());
       assertEquals(PolygonAttributes.POLYGON_FILL, MyUniverse.pa.getPolygonMode());
       assertEquals(Double.MAX_VALUE, InfluenceRadius(), 0);

       Select(1, 1);
       assertEquals(TransparencyAttributes.NONE, MyUniverse.transa.getTransparencyMode());

       // Ends on Solid Rendering, so the shared universe is left in that mode.
       Select(0, 0);
       assertEquals(0, InfluenceRadius(), 0);
    }
}
