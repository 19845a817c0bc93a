/*
 * Builds one closed outline for a rectangle whose four corners and four edges are shaped by a
 * ShapeAppearance, and writes it into a Path supplied by the caller. buildPath works in two passes
 * over the indices 0 to 3, which run clockwise from the top-right corner. The first pass fills
 * cornerShapes with each corner's geometry and sets a corner matrix and an edge matrix for it. The
 * second pass appends each corner and then the edge that follows it. Some edges go into a separate
 * edgePath, which is unioned into the result at the end. Every build reuses the same scratch
 * fields, so a single instance, including the shared singleton, must not build two paths at the
 * same time.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class CornerPathBuilder {

    /**
     * Called after each corner or edge is appended, with the shape, the matrix that placed it and
     * its index from 0 to 3.
     */
    public interface CornerPathListener {

        void onCornerPathCreated(s30 shapePath, Matrix matrix, int i);

        void onEdgePathCreated(s30 shapePath, Matrix matrix, int i);
    }

    /**
     * Groups the buildPath arguments so the helpers for each index can share them.
     */
    public static final class PathBuilderParams {

        public final float interpolation;

        public final Path path;

        public final RectF bounds;

        public final CornerPathListener listener;

        public final ShapeAppearance shapeAppearance;

        public PathBuilderParams(ShapeAppearance shapeAppearance, float interpolation, RectF bounds, CornerPathListener listener, Path path) {
            this.listener = listener;
            this.shapeAppearance = shapeAppearance;
            this.interpolation = interpolation;
            this.bounds = bounds;
            this.path = path;
        }

    }

    /**
     * Holds one entry per corner index, in the order top-right, bottom-right, bottom-left,
     * top-left; the constructor fills them once and every build overwrites them.
     */
    public final s30[] cornerShapes = new s30[4];
    /**
     * Each matrix maps a corner shape from its local coordinates onto its corner of bounds;
     * setupCornerTransform sets it.
     */
    public final Matrix[] cornerMatrices = new Matrix[4];
    /**
     * Each matrix places the edge that follows a corner, with its origin at that corner's mapped
     * end point.
     */
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final PointF tmpPoint = new PointF();
    /**
     * Gathers the edges that are kept out of the main contour; buildPath unions it into the result
     * when it is not empty.
     */
    public final Path edgePath = new Path();
    /**
     * Holds the bounds rectangle, which is rebuilt at the start of every build.
     */
    public final Path clipPath = new Path();
    public final s30 edgeShape = new s30();
    public final float[] tmpPoints = new float[2];
    public final float[] tmpPoints2 = new float[2];
    public final Path cornerPath = new Path();
    public final Path edgeClipPath = new Path();
    /**
     * When false, every edge is appended straight to the caller's path and edgePath stays empty.
     */
    public boolean clipEnabled = true;

    /**
     * This holder class is initialised only on the first call to getInstance, so the singleton is
     * created lazily.
     */
    public static class Holder {
        public static final CornerPathBuilder INSTANCE = new CornerPathBuilder();
    }

    public static CornerPathBuilder getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Worked values: index 0 gives 90, index 1 gives 180, index 2 gives 270 and index 3 gives 0
     * degrees.
     */
    public final float getAngle(int i) {
        return (i + 1) % 4 * 90;
    }

    /**
     * Index 0 opens the contour with moveTo, and later indices use lineTo to join on from the
     * previous edge's end, so calls must run in index order.
     */
    public final void appendCornerPath(final PathBuilderParams params, final int index) {
        tmpPoints[0] = cornerShapes[index].getStartX();
        tmpPoints[1] = cornerShapes[index].getStartY();
        cornerMatrices[index].mapPoints(tmpPoints);

        if (index == 0) {
            params.path.moveTo(tmpPoints[0], tmpPoints[1]);
        } else {
            params.path.lineTo(tmpPoints[0], tmpPoints[1]);
        }

        cornerShapes[index].applyToPath(cornerMatrices[index], params.path);
        if (params.listener != null) {
            params.listener.onCornerPathCreated(cornerShapes[index], cornerMatrices[index], index);
        }
    }

    /**
     * Joins the end of corner index to the start of the next corner clockwise, so index 3 reads
     * corner 0.
     */
    public final void appendEdgePath(final PathBuilderParams params, final int index) {
        final int nextIndex = (index + 1) % 4;
        tmpPoints[0] = cornerShapes[index].getEndX();
        tmpPoints[1] = cornerShapes[index].getEndY();
        cornerMatrices[index].mapPoints(tmpPoints);

        tmpPoints2[0] = cornerShapes[nextIndex].getStartX();
        tmpPoints2[1] = cornerShapes[nextIndex].getStartY();
        cornerMatrices[nextIndex].mapPoints(tmpPoints2);

        // For example, an end point of (100,10) and a next start point of (100,90) give 80 - 0.001
        // = 79.999; points that coincide are clamped to 0 rather than going negative.
        float edgeWidth =
                Math.max(
                        (float) Math.hypot(tmpPoints[0] - tmpPoints2[0], tmpPoints[1] - tmpPoints2[1])
                                - 0.001f,
                        0);

        float edgeIntensity = distanceToEdge(params.bounds, index);
        // Clears the geometry left by the previous index before the renderer draws this edge into
        // edgeShape.
        edgeShape.reset(0,0);
        Renderer cornerSize = getCornerSize(index, params.shapeAppearance);
        cornerSize.drawOrigin(edgeWidth, edgeIntensity, params.interpolation, edgeShape);

        // cornerPath is reused here as scratch space for this edge's outline.
        cornerPath.reset();
        edgeShape.applyToPath(edgeMatrices[index], cornerPath);

        // Because || short-circuits, isEdgeClipped runs only when the renderer is not enabled. It
        // intersects cornerPath in place, so the nextIndex test sees the path already cut by
        // corner index.
        if (clipEnabled
                && (cornerSize.isEnabled()
                || isEdgeClipped(cornerPath, index)
                || isEdgeClipped(cornerPath, nextIndex))) {

            // Clip the edge to the bounds and collect it in the separate edge path
            cornerPath.op(cornerPath, clipPath, Path.Op.DIFFERENCE);

            // The start point is mapped to begin a new contour in edgePath, because edges routed
            // here are not joined to one another.
            tmpPoints[0] = edgeShape.getStartX();
            tmpPoints[1] = edgeShape.getStartY();
            edgeMatrices[index].mapPoints(tmpPoints);
            edgePath.moveTo(tmpPoints[0], tmpPoints[1]);
            edgeShape.applyToPath(edgeMatrices[index], edgePath);
        } else {
            // Otherwise the edge continues the main contour from where this corner ended.
            edgeShape.applyToPath(edgeMatrices[index], params.path);
        }

        if (params.listener != null) {
            params.listener.onEdgePathCreated(edgeShape, edgeMatrices[index], index);
        }
    }

    public void buildPath(
            ShapeAppearance shapeAppearance,
            float interpolation,
            RectF bounds,
            CornerPathListener listener,
            Path path) {
        // rewind empties the paths but keeps their allocated storage for the next build.
        path.rewind();
        edgePath.rewind();
        clipPath.rewind();
        clipPath.addRect(bounds, Path.Direction.CW);

        PathBuilderParams pathParams =
                new PathBuilderParams(shapeAppearance, interpolation, bounds, listener, path);

        // Every corner has to be set up before any edge is appended, because appendEdgePath reads
        // the next corner's shape and matrix.
        for (int i = 0; i < 4; i++) {
            setupCornerTransform(pathParams, i);
            setupEdgeTransform(i);
        }

        for (int i = 0; i < 4; i++) {
            appendCornerPath(pathParams, i);
            appendEdgePath(pathParams, i);
        }

        // close joins the end of edge 3 back to the start of corner 0.
        path.close();
        edgePath.close();

        // The union runs only when at least one edge was routed into edgePath.
        if (!edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }
    }

    public void buildPath(
            ShapeAppearance shapeAppearance, float interpolation, RectF bounds, Path path) {
        buildPath(shapeAppearance, interpolation, bounds, /* listener= */ null, path);
    }

    public CornerPathBuilder() {
        for (int i = 0; i < 4; ++i) {
            cornerShapes[i] = new s30();
            cornerMatrices[i] = new Matrix();
            edgeMatrices[i] = new Matrix();
        }
    }

    /**
     * Maps indices 1, 2 and 3 to bottom-right, bottom-left and top-left; index 0 and any index out
     * of range give top-right.
     */
    public final void getCornerPoint(int index, RectF bounds, PointF point) {
        switch (index) {
            case 1:
                point.set(bounds.right, bounds.bottom);
                return;
            case 2:
                point.set(bounds.left, bounds.bottom);
                return;
            case 3:
                point.set(bounds.left, bounds.top);
                return;
            case 0:
            default:
                point.set(bounds.right, bounds.top);
        }
    }

    /**
     * Returns the ShapeAppearance corner size for the same corner that getCornerPoint uses; an
     * index out of range falls back to top-right.
     */
    public final vh getCornerTreatment(int index, ShapeAppearance shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightCornerSize();
            case 2:
                return shapeAppearance.getBottomLeftCornerSize();
            case 3:
                return shapeAppearance.getTopLeftCornerSize();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerSize();
        }
    }

    /**
     * Returns the ShapeAppearance corner treatment for that index, with the same fallback to
     * top-right.
     */
    public final wh getEdgeTreatment(int index, ShapeAppearance shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomRightCornerTreatment();
            case 2:
                return shapeAppearance.getBottomLeftCornerTreatment();
            case 3:
                return shapeAppearance.getTopLeftCornerTreatment();
            case 0:
            default:
                return shapeAppearance.getTopRightCornerTreatment();
        }
    }

    /**
     * Indices 1 and 3 measure horizontally, the others vertically. For example, with bounds from 0
     * to 100 wide and a mapped end x of 80, the result is |50 - 80| = 30.
     */
    public final float distanceToEdge(RectF bounds, int index) {
        tmpPoints[0] = cornerShapes[index].endX;
        tmpPoints[1] = cornerShapes[index].endY;
        cornerMatrices[index].mapPoints(tmpPoints);
        if (index == 1 || index == 3) {
            return Math.abs(bounds.centerX() - tmpPoints[0]);
        } else {
            return Math.abs(bounds.centerY() - tmpPoints[1]);
        }
    }

    /**
     * Returns the edge that runs from corner index to the next corner clockwise: 0 right, 1
     * bottom, 2 left, 3 top.
     */
    public final Renderer getCornerSize(int index, ShapeAppearance shapeAppearance) {
        switch (index) {
            case 1:
                return shapeAppearance.getBottomEdge();
            case 2:
                return shapeAppearance.getLeftEdge();
            case 3:
                return shapeAppearance.getTopEdge();
            case 0:
            default:
                return shapeAppearance.getRightEdge();
        }
    }

    /**
     * Cuts the given path in place to the outline of corner idx, and returns true when the bounds
     * of what is left have positive width and height.
     */
    public final boolean isEdgeClipped(Path edgePath, int idx) {
        edgeClipPath.reset();
        cornerShapes[idx].applyToPath(cornerMatrices[idx], edgeClipPath);

        RectF edgeShapeBounds = new RectF();
        edgePath.computeBounds(edgeShapeBounds, true);
        edgeClipPath.computeBounds(edgeShapeBounds, true);
        edgePath.op(edgeClipPath, Path.Op.INTERSECT);
        edgePath.computeBounds(edgeShapeBounds, true);
        return !edgeShapeBounds.isEmpty() || (edgeShapeBounds.width() > 1f && edgeShapeBounds.height() > 1f);
    }

    /**
     * The corner treatment writes this corner's geometry into cornerShapes[index]. With preRotate,
     * the shape is rotated about the local origin first and then moved, so index 1 turns 180
     * degrees and lands at (right, bottom).
     */
    public final void setupCornerTransform(PathBuilderParams params, int index) {
        vh cornerTreatment = getCornerTreatment(index, params.shapeAppearance);
        getEdgeTreatment(index, params.shapeAppearance).getCornerPath(
                cornerShapes[index], 90, params.interpolation, params.bounds, cornerTreatment);

        float edgeAngle = getAngle(index);
        cornerMatrices[index].reset();
        getCornerPoint(index, params.bounds, tmpPoint);
        cornerMatrices[index].setTranslate(tmpPoint.x, tmpPoint.y);
        cornerMatrices[index].preRotate(edgeAngle);
    }

    /**
     * The origin is set at the corner's mapped end point and the rotation matches the corner's, so
     * the edge shape starts where the corner stopped.
     */
    public final void setupEdgeTransform(final int index) {
        tmpPoints[0] = cornerShapes[index].getEndX();
        tmpPoints[1] = cornerShapes[index].getEndY();
        cornerMatrices[index].mapPoints(tmpPoints);

        float edgeAngle = getAngle(index);
        edgeMatrices[index].reset();
        edgeMatrices[index].setTranslate(tmpPoints[0], tmpPoints[1]);
        edgeMatrices[index].preRotate(edgeAngle);
    }

}
