/*
 * Modal about box that stacks four centered text lines and an OK button in a five-row grid.
 * display() centers it over the parent frame and shows it, and pressing OK disposes it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AboutDialog extends Dialog implements ActionListener
{
    private final Button OK;
    private Frame MyParentFrame;

    AboutDialog(Frame Parent)
    {
	super(Parent,"About 3D Browser",true);
	MyParentFrame = Parent;

	setResizable(false);
	setSize(250,150);
	
	setLayout(new GridLayout(5,1));
     	add( new Label("3D Browser Pre-Alpha Version",Label.CENTER));
     	add( new Label("in Java3D",Label.CENTER));
     	add( new Label("Alex Sample...(c) 2001",Label.CENTER));
     	add( new Label("author@mail.example",Label.CENTER));
	
	OK = new Button("OK");
	OK.addActionListener(this);
        add(OK);
    }

    public void display()
    {
        int x,y;

        // Centers the fixed 250x150 size within the parent using integer division, e.g. a parent
        // at x=100 with width 800 gives 100 + 550/2 = 375.
        x = MyParentFrame.getX() + (MyParentFrame.getWidth() - 250) / 2;
        y = MyParentFrame.getY() + (MyParentFrame.getHeight() - 150) / 2;

        setLocation(x,y);
        show();
    }			

    public void actionPerformed(ActionEvent ev)
    {
	dispose();
    }
}
