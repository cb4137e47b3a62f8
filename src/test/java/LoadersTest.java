/*
 * Writes small model files into a per-test temporary folder and loads them through the program's
 * NCSALoader and VRMLLoader. Shapes then walks the returned scene graphs so the tests can check
 * the Shape3D nodes' coordinates and appearances and the placing transform. Other tests check what
 * the loaders return for a missing file or one that holds no model.
 */
import com.sun.j3d.utils.geometry.GeometryInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/* File -> NCSA Loader and File -> VRML Loader, through the classes ControlPanel loads with */

public class LoadersTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    private String Write(String name, String text) throws Exception
    {
       File file = Folder.newFile(name);
       FileWriter out = new FileWriter(file);
       out.write(text);
       out.close();
       return file.getPath();
    }

    /**
     * Depth-first in child order, it stops at each Shape3D but descends every other Group. Java 3D
     * primitives such as Box are Groups too, so a Box adds its six face shapes.
     */
    private static void Shapes(Group group, List found)
    {
       Enumeration children = group.getAllChildren();
       while (children.hasMoreElements()) {
          Node node = (Node)children.nextElement();
          if (node instanceof Shape3D) found.add(node);
          else if (node instanceof Group) Shapes((Group)node, found);
       }
    }

    @Test
    public void NCSALoaderLoadsAnObjWithItsGroups() throws Exception
    {
       // Five vertices in two groups, a quad and a triangle; OBJ face indices count from 1, so
       // both faces share the first two vertices.
       String obj = Write("two.obj", "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 0 0 2\n"
                                     + "g front\nf 1 2 3 4\ng side\nf 1 2 5\n");
       List shapes = new ArrayList();
       Shapes(new NCSALoader().Load(obj), shapes);

       // One shape for each g group.
       assertEquals(2, shapes.size());
       Set points = new HashSet();
       for (Object s : shapes) {
          Shape3D shape = (Shape3D)s;
          assertTrue(shape.getAppearanceOverrideEnable());
          // Gathered into a set, so vertices shared by both faces or repeated by triangulation
          // count once.
          points.addAll(Arrays.asList(new GeometryInfo((GeometryArray)shape.getGeometry()).getCoordinates()));
       }
       assertEquals(new HashSet(Arrays.asList(new Point3f(0, 0, 0), new Point3f(1, 0, 0),
                    new Point3f(1, 1, 0), new Point3f(0, 1, 0), new Point3f(0, 0, 2))), points);
    }

    @Test
    public void NCSALoaderGivesAnEmptyModelForAMissingOrUnknownFile() throws Exception
    {
       String txt = Write("notes.txt", "not a model\n");
       // Neither an unknown extension nor a missing file throws; each gives an empty group.
       assertEquals(0, new NCSALoader().Load(txt).numChildren());
       assertEquals(0, new NCSALoader().Load(new File(Folder.getRoot(), "missing.obj").getPath()).numChildren());
    }

    @Test
    public void VRMLLoaderBuildsTheSceneUnderItsTransformGroup() throws Exception
    {
       String wrl = Write("scene.wrl", "#VRML V2.0 utf8\n# a box and a triangle\n"
          + "Transform { translation 1 2 3 children [\n"
          + "  Shape { appearance Appearance { material Material { diffuseColor 1 0 0 } } geometry Box { size 2 2 2 } }\n"
          + "  Shape { appearance Appearance { material Material { diffuseColor 1 0 0 } }\n"
          + "          geometry IndexedFaceSet { coord Coordinate { point [ 0 0 0, 1 0 0, 0 1 0 ] } coordIndex [ 0 1 2 -1 ] } }\n"
          + "] }\n");
       BranchGroup model = new VRMLLoader().Load(wrl, new Transform3D());

       // Three levels down is the TransformGroup built from the file's Transform node, whose
       // translation must come through unchanged.
       TransformGroup placed = (TransformGroup)((Group)((Group)model.getChild(0)).getChild(0)).getChild(0);
       Transform3D t = new Transform3D();
       placed.getTransform(t);
       Vector3d translation = new Vector3d();
       t.get(translation);
       assertEquals(new Vector3d(1, 2, 3), translation);

       List shapes = new ArrayList();
       Shapes(placed, shapes);
       // The Box gives six face shapes and the IndexedFaceSet one; depth-first order puts the
       // triangle last, at index 6.
       assertEquals(6 + 1, shapes.size());
       for (Object s : shapes) {
          Appearance appearance = ((Shape3D)s).getAppearance();
          Color3f diffuse = new Color3f();
          appearance.getMaterial().getDiffuseColor(diffuse);
          assertEquals(new Color3f(1, 0, 0), diffuse);
          assertEquals(TextureAttributes.MODULATE, appearance.getTextureAttributes().getTextureMode());
          assertTrue(((Shape3D)s).getAppearanceOverrideEnable());
       }
       // One face of three indices gives a triangle of three vertices.
       assertEquals(3, ((GeometryArray)((Shape3D)shapes.get(6)).getGeometry()).getVertexCount());
    }

    @Test
    public void VRMLLoaderGivesNoModelForAFileThatIsNotVRML() throws Exception
    {
       String txt = Write("notes.wrl", "not a model\n");
       BranchGroup model = new VRMLLoader().Load(txt, new Transform3D());
       // A file without the VRML header still yields a model whose inner group's first child is
       // null, so the parse error does not reach the caller.
       assertNull(((Group)model.getChild(0)).getChild(0));
    }
}
