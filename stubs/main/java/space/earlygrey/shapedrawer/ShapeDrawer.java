// Stand-in for space.earlygrey.shapedrawer.ShapeDrawer (the "shapedrawer" libGDX library, not on the
// classpath): draws filled triangles through the given Batch with one solid region (a white pixel).
// Holds only the members the app calls: the constructor, setDefaultSnap, setColor, filledTriangle.
package space.earlygrey.shapedrawer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ShapeDrawer {
    private final Batch batch;
    private final TextureRegion region;
    private final float[] verts = new float[20];
    private final float u, v;
    private boolean defaultSnap;
    private float packedColor = Color.WHITE_FLOAT_BITS;

    public ShapeDrawer(Batch batch, TextureRegion region) {
        this.batch = batch;
        this.region = region;
        // Sample the middle of the region so linear filtering never reaches a neighbouring cell.
        this.u = (region.getU() + region.getU2()) / 2f;
        this.v = (region.getV() + region.getV2()) / 2f;
    }

    /** With snap on, vertices are rounded to whole pixels. */
    public void setDefaultSnap(boolean defaultSnap) {
        this.defaultSnap = defaultSnap;
    }

    public float setColor(Color color) {
        float old = packedColor;
        packedColor = color.toFloatBits();
        return old;
    }

    /** One triangle, coloured per corner (Gouraud). Sent to the batch as a quad with two equal corners. */
    public void filledTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color color1, Color color2, Color color3) {
        vertex(0, x1, y1, color1.toFloatBits());
        vertex(5, x2, y2, color2.toFloatBits());
        vertex(10, x3, y3, color3.toFloatBits());
        vertex(15, x3, y3, color3.toFloatBits());
        batch.draw(region.getTexture(), verts, 0, 20);
    }

    private void vertex(int i, float x, float y, float color) {
        verts[i] = defaultSnap ? Math.round(x) : x;
        verts[i + 1] = defaultSnap ? Math.round(y) : y;
        verts[i + 2] = color;
        verts[i + 3] = u;
        verts[i + 4] = v;
    }
}
