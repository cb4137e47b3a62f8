/*
 * Builds the whole scene graph by hand. The view branch holds the view platform under a rotation
 * group and a translation group, which are driven by key and mouse behaviors, with the lights
 * attached to the moving platform. The content branch receives the models added later. A single
 * alternate appearance in the content branch, with writable polygon and transparency attributes,
 * switches the rendering mode of every shape that allows override; its influencing bounds toggle
 * between all space and an empty sphere.
 */
import java.awt.Cursor;

import javax.media.j3d.AlternateAppearance;
import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Light;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class GagmanUniverse extends VirtualUniverse
{
    private Locale                   MyLocale;
    private BranchGroup              MyViewBranch,MyContentBranch;
    private ViewPlatform             MyViewPlatform;
    private View                     MyView;
    private PhysicalBody             MyPhysicalBody;
    private PhysicalEnvironment      MyPhysicalEnvironment;
    private Canvas3D                 MyCanvas3D;
    private TransformGroup           MyViewTranslation,MyViewRotation;
    private BoundingSphere           MyGlobalBounds,MyNullBounds;
    private Cursor                   crosshairCursor;
    
    AlternateAppearance  altapp;
    PolygonAttributes    pa;
    TransparencyAttributes transa;
    
    public GagmanUniverse()
    {
       MyViewBranch          = new BranchGroup();
       MyContentBranch       = new BranchGroup();
       MyViewPlatform        = new ViewPlatform();
       MyView                = new View();
       MyPhysicalBody        = new PhysicalBody();
       MyPhysicalEnvironment = new PhysicalEnvironment();
       MyCanvas3D            = new Canvas3D(null);
       MyViewTranslation     = new TransformGroup();
       MyViewRotation        = new TransformGroup();
       MyGlobalBounds        = new BoundingSphere(new Point3d(),Double.MAX_VALUE);
       // A radius of zero at a far-away point means a node bounded by this sphere influences
       // nothing, which is how the alternate appearance is turned off.
       MyNullBounds          = new BoundingSphere(new Point3d(Double.MAX_VALUE,Double.MAX_VALUE,Double.MAX_VALUE),0.0);
       crosshairCursor       = new Cursor(Cursor.CROSSHAIR_CURSOR);
       
       /* ---------------------- Setting-up our View ------------------- */

       MyLocale = new Locale(this);

       MyCanvas3D.setCursor(crosshairCursor);
       
       MyView.setPhysicalBody(MyPhysicalBody);
       MyView.setPhysicalEnvironment(MyPhysicalEnvironment);
       MyView.attachViewPlatform(MyViewPlatform);
       MyView.addCanvas3D(MyCanvas3D);

                                                // View Translation & Rotation
                                                
       MyViewTranslation.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
       MyViewTranslation.addChild(MyViewPlatform);
       MyViewRotation.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
       // The rotation group holds the translation group, which holds the view platform. The
       // platform is first offset by NavigateBehavior's translation, then transformed by whatever
       // RotateBehavior writes into the outer group.
       MyViewRotation.addChild(MyViewTranslation);
       // The lights are children of the translation group, so they travel with the view platform.
       MyViewTranslation.addChild(getLights());
       
                                                // behaviors
       
       Behavior behavior = new NavigateBehavior(MyViewTranslation);
       behavior.setSchedulingBounds(MyGlobalBounds);
       MyViewBranch.addChild(behavior);

       behavior = new RotateBehavior(MyViewRotation);
       behavior.setSchedulingBounds(MyGlobalBounds);
       MyViewBranch.addChild(behavior);

                                                // add view
                                                
       MyViewBranch.addChild(MyViewRotation);
       MyViewBranch.compile();

       MyView.setWindowResizePolicy(View.PHYSICAL_WORLD);
       MyView.setBackClipDistance(200.0d);

                                                // AlternateAppearance(Wireframe/Point/Solid)
       
       MyContentBranch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
       MyContentBranch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
       MyContentBranch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

       pa = new PolygonAttributes();
       pa.setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
       pa.setPolygonMode(PolygonAttributes.POLYGON_FILL);

       transa = new TransparencyAttributes();
       transa.setCapability(TransparencyAttributes.ALLOW_MODE_WRITE);
       transa.setCapability(TransparencyAttributes.ALLOW_BLEND_FUNCTION_WRITE);
       
       Appearance appear = new Appearance();
       appear.setPolygonAttributes(pa);
       appear.setTransparencyAttributes(transa);

       altapp = new AlternateAppearance();
       altapp.setCapability(AlternateAppearance.ALLOW_INFLUENCING_BOUNDS_WRITE);
       altapp.setAppearance(appear);
       // Starts with the empty bounds, so models render with their own appearance until a
       // non-solid mode is chosen.
       altapp.setInfluencingBounds(MyNullBounds);

       MyContentBranch.addChild(altapp);
       
       // Attaching the branches to the locale makes them live, so every capability above had to be
       // set before this point.
       MyLocale.addBranchGraph(MyContentBranch);
       MyLocale.addBranchGraph(MyViewBranch);
    }
    
    /**
     * Builds one white ambient light and two grey directional lights shining from opposite sides,
     * all with unbounded influence.
     */
    private BranchGroup getLights() {

        BranchGroup lightBranch = new BranchGroup();
        BoundingSphere bounds = new BoundingSphere(new Point3d(), Double.MAX_VALUE);
        Light ambLight;

        ambLight = new AmbientLight(true, new Color3f(1.0f, 1.0f, 1.0f));
        ambLight.setInfluencingBounds( bounds );
        ambLight.setCapability( Light.ALLOW_STATE_WRITE );
        lightBranch.addChild( ambLight );

        DirectionalLight dirLightKey = new DirectionalLight();
        dirLightKey.setColor(new Color3f(0.4f, 0.4f, 0.4f));
        dirLightKey.setDirection(new Vector3f(-1.0f, -1.0f, 1.0f));
        dirLightKey.setCapability(Light.ALLOW_STATE_WRITE);
        dirLightKey.setInfluencingBounds( bounds );
        lightBranch.addChild(dirLightKey);
        
        DirectionalLight dirLightFill = new DirectionalLight();
        dirLightFill.setColor(new Color3f(0.5f, 0.5f, 0.5f));
        dirLightFill.setDirection(new Vector3f(1.0f, -1.0f, -1.0f));
        dirLightFill.setCapability(Light.ALLOW_STATE_WRITE);
        dirLightFill.setInfluencingBounds( bounds );
        lightBranch.addChild(dirLightFill);

        lightBranch.compile();

        return lightBranch;
    }

    public Canvas3D getCanvas() { return MyCanvas3D; }
    public Locale   getLocale() { return MyLocale;   }
    public View     getView  () { return MyView;     }

    public void addBranchGraph(BranchGroup BG)
    {
       MyContentBranch.addChild(BG);
    }

    /**
     * Used for the wireframe and point modes. Transparency is reset to NONE so that an earlier
     * transparent mode does not linger.
     */
    public void setRenderingMode(int mode)
    {
       pa.setPolygonMode(mode);
       transa.setTransparencyMode(TransparencyAttributes.NONE);
    }

    /**
     * Forces filled polygons with NICEST transparency and a source-alpha destination blend.
     */
    public void RenderTransparent()
    {
       pa.setPolygonMode(PolygonAttributes.POLYGON_FILL);
       transa.setTransparencyMode(TransparencyAttributes.NICEST);
       transa.setDstBlendFunction(TransparencyAttributes.BLEND_SRC_ALPHA);
    }

    /**
     * True widens the bounds to all space, so the shared appearance overrides every shape that
     * enables override. False shrinks them to the empty sphere.
     */
    public void AlternateAppearance(boolean state)
    {
       if(state) altapp.setInfluencingBounds(MyGlobalBounds);
       else altapp.setInfluencingBounds(MyNullBounds);
    }
}
