/* Stand-in for Java 3D's VRML97 loader, which no package registry serves:
   a small replacement that reads VRML97 text (#VRML V2.0 utf8) and builds the
   Java 3D scene for the static core of the format:
   Transform, Group, Shape, Appearance, Material, Box, Sphere, Cone, Cylinder,
   IndexedFaceSet and Coordinate, with DEF and USE.
   Comments and any other field or node are skipped with their brackets.
   No textures, scripts, routes, sensors, interpolators or PROTOs.
 */

package com.sun.j3d.loaders.vrml97;

import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Geometry;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class VrmlLoader extends LoaderBase
{
    private Vector      Tokens;
    private int         current;
    private SceneBase   MyScene;

    private static final String[] KNOWN = { "Transform", "Group", "Shape", "Appearance", "Material",
       "Box", "Sphere", "Cone", "Cylinder", "IndexedFaceSet", "Coordinate" };

    public Scene load(String FileName) throws FileNotFoundException
    {
       return load(new FileReader(FileName));
    }

    public Scene load(URL url) throws FileNotFoundException
    {
       try {
          return load(new InputStreamReader(url.openStream()));
       } catch (IOException e) {
          throw new FileNotFoundException(url.toString());
       }
    }

    public Scene load(Reader reader)
    {
       StringBuffer text = new StringBuffer();
       try {
          BufferedReader in = new BufferedReader(reader);
          for (String line = in.readLine(); line != null; line = in.readLine())
             text.append(line).append('\n');
          in.close();
       } catch (IOException e) {
          throw new ParsingErrorException(e.toString());
       }
       if (!text.toString().startsWith("#VRML V2.0"))
          throw new ParsingErrorException("Not a VRML 2.0 file");

       Tokenize(text.toString());

       BranchGroup root = new BranchGroup();
       MyScene = new SceneBase();
       while (current < Tokens.size()) {
          Object node = ReadNode();
          if (node instanceof Node) root.addChild((Node)node);
       }
       MyScene.setSceneGroup(root);
       return MyScene;
    }

    // Splits the text into words, strings and brackets, leaving out commas and comments

    private void Tokenize(String text)
    {
       Tokens  = new Vector();
       current = 0;
       int i = 0, n = text.length();
       while (i < n) {
          char c = text.charAt(i);
          int start = i;
          if (Character.isWhitespace(c) || c == ',') i++;
          else if (c == '#') { while (i < n && text.charAt(i) != '\n') i++; }
          else if ("{}[]".indexOf(c) != -1) Tokens.add(text.substring(start, ++i));
          else if (c == '"') {
             for (i++; i < n && text.charAt(i) != '"'; i++) if (text.charAt(i) == '\\') i++;
             Tokens.add(text.substring(start, Math.min(++i, n)));
          }
          else {
             while (i < n && !Character.isWhitespace(text.charAt(i)) && ",#{}[]\"".indexOf(text.charAt(i)) == -1) i++;
             Tokens.add(text.substring(start, i));
          }
       }
    }

    private String Peek()
    {
       if (current >= Tokens.size()) throw new ParsingErrorException("Unexpected end of VRML file");
       return (String)Tokens.get(current);
    }

    private String Next()
    {
       String token = Peek();
       current++;
       return token;
    }

    // Skips to the bracket that closes the one just read

    private void SkipBlock()
    {
       for (int depth = 1; depth > 0; ) {
          String token = Next();
          if (token.equals("{") || token.equals("[")) depth++;
          else if (token.equals("}") || token.equals("]")) depth--;
       }
    }

    private boolean IsValue(String token)
    {
       return "0123456789+-.\"".indexOf(token.charAt(0)) != -1 || token.equals("TRUE") || token.equals("FALSE");
    }

    // Reads one node: DEF, USE, NULL, a node this loader knows, or one it skips

    private Object ReadNode()
    {
       String type = Next();

       if (type.equals("NULL")) return null;
       if (type.equals("USE")) {
          Object node = MyScene.getNamedObjects().get(Next());
          return (node instanceof Node) ? ((Node)node).cloneTree() : node;
       }
       if (type.equals("DEF")) {
          String name = Next();
          Object node = ReadNode();
          if (node != null) MyScene.addNamedObject(name, node);
          return node;
       }
       if (type.equals("ROUTE")) {
          current += 3;
          return null;
       }
       if (!Arrays.asList(KNOWN).contains(type)) {
          for (String token = Next(); !token.equals("{"); token = Next())
             if (token.equals("[")) SkipBlock();
          SkipBlock();
          return null;
       }

       Hashtable fields = new Hashtable();
       if (!Next().equals("{")) throw new ParsingErrorException(new StringBuffer().append("{ expected after ").append(type).toString());
       for (String field = Next(); !field.equals("}"); field = Next()) {
          Object value = ReadValue();
          if (value != null) fields.put(field, value);
       }
       return BuildNode(type, fields);
    }

    // Reads a field's value: a run of numbers or words, a bracketed list, or a node

    private Object ReadValue()
    {
       Vector values = new Vector();
       if (Peek().equals("[")) {
          Next();
          while (!Peek().equals("]")) values.add(IsValue(Peek()) ? Next() : ReadNode());
          Next();
          return values;
       }
       if (!IsValue(Peek())) return ReadNode();
       while (current < Tokens.size() && IsValue(Peek())) values.add(Next());
       return values;
    }

    private float[] Floats(Object value, float[] defaults)
    {
       if (!(value instanceof Vector)) return defaults;
       Vector values = (Vector)value;
       float[] result = new float[values.size()];
       for (int i = 0; i < result.length; i++) result[i] = Float.parseFloat((String)values.get(i));
       return result;
    }

    private Object BuildNode(String type, Hashtable fields)
    {
       if (type.equals("Transform") || type.equals("Group")) {
          Group group = new Group();
          if (type.equals("Transform")) {
             // Only translation, rotation and scale are read, composed as translation × rotation ×
             // scale. The center and scaleOrientation fields that VRML97 defines for Transform are
             // stored in the table but never used, so a Transform that sets them is placed as if
             // both kept their defaults.
             float[] t = Floats(fields.get("translation"), new float[] {0, 0, 0});
             float[] r = Floats(fields.get("rotation"),    new float[] {0, 0, 1, 0});
             float[] s = Floats(fields.get("scale"),       new float[] {1, 1, 1});
             Transform3D transform = new Transform3D();
             Transform3D part = new Transform3D();
             transform.setTranslation(new Vector3f(t));
             part.set(new AxisAngle4f(r));
             transform.mul(part);
             part.setIdentity();
             part.setScale(new Vector3d(s[0], s[1], s[2]));
             transform.mul(part);
             group = new TransformGroup(transform);
          }
          Object children = fields.get("children");
          Vector list = (children instanceof Vector) ? (Vector)children : new Vector();
          if (children instanceof Node) list.add(children);
          for (int i = 0; i < list.size(); i++)
             if (list.get(i) instanceof Node) group.addChild((Node)list.get(i));
          return group;
       }

       if (type.equals("Shape")) {
          Appearance appearance = (Appearance)fields.get("appearance");
          if (appearance == null) appearance = new Appearance();
          Object geometry = fields.get("geometry");
          if (geometry instanceof Primitive) {
             ((Primitive)geometry).setAppearance(appearance);
             return geometry;
          }
          return new Shape3D((Geometry)geometry, appearance);
       }

       // A Material gives an Appearance holding its Material and its transparency

       if (type.equals("Appearance") || type.equals("Material")) {
          Appearance appearance = new Appearance();
          if (type.equals("Appearance")) {
             Appearance material = (Appearance)fields.get("material");
             if (material != null) {
                appearance.setMaterial(material.getMaterial());
                appearance.setTransparencyAttributes(material.getTransparencyAttributes());
             }
             return appearance;
          }
          Color3f diffuse = new Color3f(Floats(fields.get("diffuseColor"), new float[] {0.8f, 0.8f, 0.8f}));
          Color3f ambient = new Color3f(diffuse);
          // The Material's ambientIntensity field is ignored: ambient is fixed at 0.2 times
          // diffuse, which VRML97 gives only when ambientIntensity keeps its default of 0.2.
          ambient.scale(0.2f);
          Color3f emissive = new Color3f(Floats(fields.get("emissiveColor"), new float[] {0, 0, 0}));
          Color3f specular = new Color3f(Floats(fields.get("specularColor"), new float[] {0, 0, 0}));
          float shininess = Floats(fields.get("shininess"), new float[] {0.2f})[0];
          float transparency = Floats(fields.get("transparency"), new float[] {0})[0];
          appearance.setMaterial(new Material(ambient, emissive, diffuse, specular, Math.max(1f, 128f * shininess)));
          if (transparency > 0)
             appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, transparency));
          return appearance;
       }

       if (type.equals("Box")) {
          float[] size = Floats(fields.get("size"), new float[] {2, 2, 2});
          return new Box(size[0] / 2, size[1] / 2, size[2] / 2, null);
       }
       if (type.equals("Sphere"))
          return new Sphere(Floats(fields.get("radius"), new float[] {1})[0]);
       if (type.equals("Cone"))
          return new Cone(Floats(fields.get("bottomRadius"), new float[] {1})[0], Floats(fields.get("height"), new float[] {2})[0]);
       if (type.equals("Cylinder"))
          return new Cylinder(Floats(fields.get("radius"), new float[] {1})[0], Floats(fields.get("height"), new float[] {2})[0]);

       float[] values = Floats(fields.get(type.equals("Coordinate") ? "point" : "coordIndex"), new float[0]);

       if (type.equals("Coordinate")) {
          Point3f[] points = new Point3f[values.length / 3];
          for (int i = 0; i < points.length; i++) points[i] = new Point3f(values[3 * i], values[3 * i + 1], values[3 * i + 2]);
          return points;
       }

       // IndexedFaceSet: -1 closes each face

       int[] indices = new int[values.length];
       int[] strips  = new int[values.length];
       int count = 0, faces = 0;
       for (int i = 0; i < values.length; i++) {
          if (values[i] >= 0) { indices[count++] = (int)values[i]; strips[faces]++; }
          if ((values[i] < 0 || i == values.length - 1) && strips[faces] > 0) faces++;
       }
       Point3f[] points = (Point3f[])fields.get("coord");
       if (points == null || faces == 0) return null;

       GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
       info.setCoordinates(points);
       info.setCoordinateIndices(Arrays.copyOf(indices, count));
       info.setStripCounts(Arrays.copyOf(strips, faces));
       new NormalGenerator().generateNormals(info);
       return info.getGeometryArray();
    }
}
