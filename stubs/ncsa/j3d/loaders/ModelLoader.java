/* Stand-in for NCSA Portfolio's ModelLoader, which no package registry serves:
   a small working replacement that picks a loader by the file name's extension
   and hands the file on to the loaders that Java 3D's j3dutils ships.
   .obj (Wavefront) goes to ObjectFile, .lws (LightWave scene) to Lw3dLoader;
   any other extension gives null, and a missing file FileNotFoundException.
 */

package ncsa.j3d.loaders;

import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.lw3d.Lw3dLoader;
import com.sun.j3d.loaders.objectfile.ObjectFile;

import java.io.File;
import java.io.FileNotFoundException;

public class ModelLoader
{
    public Scene load(String FileName) throws FileNotFoundException
    {
       String name = FileName.toLowerCase();

       if (!new File(FileName).isFile()) throw new FileNotFoundException(FileName);

       if (name.endsWith(".obj")) return new ObjectFile().load(FileName);
       if (name.endsWith(".lws")) return new Lw3dLoader().load(FileName);
       return null;
    }
}
