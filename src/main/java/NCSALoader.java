/*
 * Loads a model file through the NCSA ModelLoader and returns its scene group. It then walks that
 * group recursively, letting every Shape3D be overridden by the universe's alternate appearance,
 * which the rendering-mode menu depends on.
 */
import com.sun.j3d.loaders.Scene;

import java.io.FileNotFoundException;
import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Leaf;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;

import ncsa.j3d.loaders.ModelLoader;

public class NCSALoader
{
    private static ModelLoader Loader;
    private static Node currentNode;
    private static Shape3D currentShape3D;

    NCSALoader()
    {
      Loader = new ModelLoader();
    }

    public BranchGroup Load(String FileName)
    {
    	BranchGroup newModel = new BranchGroup();
     	// If the file is missing or the loader returns no scene, the empty group created above is
     	// returned instead of null.
     	Scene scene = null;

     	try {
           scene = Loader.load(FileName);

	     // add model in scene graph
         if (scene != null) newModel = scene.getSceneGroup();
        } catch (FileNotFoundException e)  {

          System.out.println(new StringBuffer().append(FileName).append(" File not found.").toString());
          System.out.println("Please specify a different file.");
	  }
	      
	  EnableAlternateApperance(newModel);
	  return newModel;
    }

    // Enable All Shape3D's AlternateAppearance capability bits
    // Done so we can switch between solid/ point and wireframe
    // rendering modes, for all the NCSA Models loaded
    
    private void EnableAlternateApperance(Group newModel)
    {
      Enumeration children = newModel.getAllChildren();
      while(children.hasMoreElements())
      {
         currentNode = (Node)children.nextElement();
         if(currentNode instanceof Shape3D) {
           currentShape3D = (Shape3D) currentNode;
           currentShape3D.setAppearanceOverrideEnable(true);
         }
         else if(currentNode instanceof Leaf);
         else EnableAlternateApperance((Group)currentNode);
      }
    }
}
