import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.vrml97.VrmlLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Leaf;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;

/* Has the main scene loader
    and necessary functions
    to load the Vrml-Scene
 */



public class VRMLLoader  {
    private static VrmlLoader loader;

	/**
    Used for texture transform calculation
	 */
    private double angleFix =  degreesToRadians(-90.0);


    /**
    Used for the texture. They are used to combine an internally calculated texture with a texture material
    */
    private final Transform3D texturefix = new Transform3D();
    /**
     * This single TextureAttributes object is shared by every Shape3D that FixTextures visits, so
     * changing it changes all of them.
     */
    private final TextureAttributes ta = new TextureAttributes();
    // Transparency attributes, set to screen door mode
    TransparencyAttributes transa = new TransparencyAttributes();
    // PolygonAttributes object for the polygon rendering settings
    PolygonAttributes pa = new PolygonAttributes();

    /**
     * Used while walking the scene graph to fix the textures
     */
    private static Node currentNode; 
    private static Shape3D currentShape3D;

    
	/**
	 * The loader is static, so every instance uses the one made by the latest constructor call.
	 */
	VRMLLoader(){
		loader = new VrmlLoader();

		// Add a texture rotate transform
		texturefix.rotX(degreesToRadians(-180));

		/*the MODULATE  combine an internally calculated texture with a texture material
		source; the texture source overrides the appearance's material's diffuse color and alpha components

		Set a texture transform for the textures in the scene. This affects only 2D textures
		*/
		ta.setTextureMode(TextureAttributes.MODULATE);
		// The -180 degree rotation about X negates the texture t coordinate, flipping 2D textures
		// vertically.
		ta.setTextureTransform(texturefix);

		// Changes the transparency mode to screen door
		transa.setTransparencyMode(TransparencyAttributes.SCREEN_DOOR);

		// polygonAttrubutes:
		// Sets the flip to the TRUE, and reverses the winding of back faces
		// sets the cullface to none.
		pa.setCullFace(PolygonAttributes.CULL_NONE);
		// With culling off both sides are drawn, and flipping back-face normals lets back faces be
		// lit like front faces.
		pa.setBackFaceNormalFlip(true);
	}

/*
	===============================================================
	Methods to provide an initial model
	===============================================================
*/

	/**
	Loads the model from the file
	@param filename of the world/scene to be set 
	@param newTransform sets the initial scene possition
	*/
	public BranchGroup Load(String filename, Transform3D newTransform ){

		BranchGroup returnGroup = new BranchGroup();
		// Makes a transform group to attach the loaded scene group
		TransformGroup tg = new TransformGroup();

		// we have an option of passing an entire URL or a pathname
		// as our string name so we have to figure out which is the case
		Scene   s = null;
		BranchGroup vg = null;

		try {
			// Built only to test the string; a MalformedURLException sends it to the path loader,
			// while a failed load is printed and leaves s null.
			new URL(filename);
			try {
				s = loader.load(new URL(filename));
			} catch (Exception e){
				System.out.println("Exception loading URL:" + e);
			}
		} catch (MalformedURLException ex) {
			// If it's not a URL then it may palin old pathname
			try {
				s = loader.load(filename);
			} catch (Exception e) {
				System.out.println("Exception loading file from path:" + e);
			}
		}

		if (s != null){
			// Capabilities must be set before the group is live or compiled, because Java 3D
			// rejects the change afterwards.
			vg = s.getSceneGroup();     //if loaded extract group from Scene

	      	// Need to set the capability so that we can animate it
	      	vg.setCapability(BranchGroup.ALLOW_DETACH);
	      	vg.setCapability(BranchGroup.ALLOW_BOUNDS_READ);

		} // end if

		// Modify all textures of the loaded scene
		if (vg != null) {
			FixTextures(vg);
		}

		// Attach the loaded scene graph to a TransformGroup Object
		tg.setTransform(newTransform);
		tg.addChild(vg);

		// Add the transform group to the returned branch group
		returnGroup.addChild(tg);
		return returnGroup;

	}


    private double degreesToRadians(double degrees) {
		return ( (2 * Math.PI * degrees) / (360) );
	}

	/** 
	This method iterates through the graph, and sets the shared texture attributes on each of the shape3d nodes.

	@param group_node An already loaded scene group object, where the textures will be updated.
	*/
	public void FixTextures(Group group_node){
		
		// Groups are walked recursively, so the depth of recursion equals the depth of the scene
		// graph.
		Enumeration e = group_node.getAllChildren();

		while (e.hasMoreElements()) {
			// These static fields are overwritten inside recursive calls, but each value is used
			// before recursing, so the walk is unaffected.
			currentNode = (Node)e.nextElement();
			if (currentNode instanceof Shape3D) {
				currentShape3D = (Shape3D)currentNode;
				currentShape3D.getAppearance().setTextureAttributes(ta);
				// This allows an AlternateAppearance node to override this shape's appearance.
				currentShape3D.setAppearanceOverrideEnable(true);
			}
			else if (currentNode instanceof Leaf) {
				// other leaves have no children to process
			} 
			else
				FixTextures((Group)currentNode);
	
		}

	}


}
