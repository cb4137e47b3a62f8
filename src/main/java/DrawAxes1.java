/*
 * Branch group that draws three thin colored boxes along the positive x, y and z axes, each 2w
 * long and starting just off the origin. Browser3D adds one with w = 1 as a reference frame.
 */
import com.sun.j3d.utils.geometry.Box;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3f;

public class DrawAxes1 extends BranchGroup
{
   DrawAxes1 (float w)
   {
    Appearance blueAppearance,redAppearance,greenAppearance;
    ColoringAttributes blueColor,redColor,greenColor;
    Box boxx,boxy,boxz;
    
    Transform3D transla_x,transla_y,transla_z;
    Group groupa1,groupa2,groupa3;

    // setting colors: Blue for x,Red  for y,Green for z

    blueColor  = new ColoringAttributes();
    blueColor.setColor(0.0f,0.0f,1.0f);
    redColor   = new ColoringAttributes();
    redColor.setColor(1.0f,0.0f,0.0f);
    greenColor = new ColoringAttributes();
    greenColor.setColor(0.0f,1.0f,0.0f);

    // Initializing Appearances and Boxes

    blueAppearance  = new Appearance();
    redAppearance   = new Appearance();
    greenAppearance = new Appearance();


    blueAppearance.setColoringAttributes(blueColor);
    redAppearance.setColoringAttributes(redColor);
    greenAppearance.setColoringAttributes(greenColor);

    // Box takes half-extents, so each bar is 2w long and 0.02 thick; for w = 1 the x bar measures
    // 2 by 0.02 by 0.02.
    boxx =  new Box (w,0.01f,0.01f,blueAppearance);      
    boxy =  new Box (0.01f,w,0.01f,redAppearance); 
    boxz =  new Box (0.01f,0.01f,w,greenAppearance); 

    transla_x = new Transform3D();
    transla_y = new Transform3D();
    transla_z = new Transform3D();

    // Let's place them in their places

    transla_x.set(new Vector3f((w+0.02f),0.0f,0.0f));
    transla_y.set(new Vector3f(0.0f,(w+0.02f),0.0f));
    transla_z.set(new Vector3f(0.0f,0.0f,(w+0.02f)));

    groupa1 = new TransformGroup(transla_x);
    groupa2 = new TransformGroup(transla_y);
    groupa3 = new TransformGroup(transla_z);


    groupa1.addChild(boxx);
    groupa2.addChild(boxy);
    groupa3.addChild(boxz);


    // Adding groupa's to DrawAxes1

    addChild(groupa1);
    addChild(groupa2);
    addChild(groupa3);
   }
}
