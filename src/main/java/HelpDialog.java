/*
 * Modeless dialog listing the keyboard and mouse controls in a read-only text area, with an OK
 * button below. display() pins it to the parent's top-right corner, and OK disposes it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HelpDialog extends Dialog implements ActionListener
{
    private final Button OK;
    private final TextArea  Instructions;
    private Frame MyParentFrame;
    
    HelpDialog(Frame Parent)
    {
	// Modeless, so the main window stays usable while the help is open.
	super(Parent,"3D Browser Controls",false /*modeless*/);
	MyParentFrame = Parent;

	setResizable(false);
	setSize(250,150);
	
	Instructions = new TextArea("",5,5,TextArea.SCROLLBARS_VERTICAL_ONLY);
	Instructions.setEditable(false);
	Instructions.append("A : Zoom In\n");
	Instructions.append("Z : Zoom Out\n");
	Instructions.append("Cursor Keys : Pan\n");
	Instructions.append("Right Mouse Button : Rotate");
	
	add("Center",Instructions);

	OK = new Button("OK");
	OK.addActionListener(this);

	add("South",OK);
    }

    public void display()
    {
        int x,y;

        // Right-aligns the 250-wide dialog with the parent, e.g. a parent at x=100 with width 800
        // gives x=650.
        x = MyParentFrame.getX() + (MyParentFrame.getWidth() - 250);
        y = MyParentFrame.getY();

        setLocation(x,y);
        show();
    }			

    public void actionPerformed(ActionEvent ev)
    {
	dispose();
    }
}
