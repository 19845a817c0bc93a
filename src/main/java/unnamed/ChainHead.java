/*
 * Walks a chain of widgets linked through their anchors along one orientation and records summary
 * data about it: counts, fixed size plus margins, weights, the first, last and match-constrained
 * members, and whether the chain can wrap its content. define runs the walk once and sets defined,
 * and the public fields hold meaningful values only after that. The walk also rewrites each
 * member's nextChainWidgets and nextMatchConstrainedWidgets slots for this orientation, so it
 * changes the widgets as well as this object.
 */
package unnamed;

import java.util.ArrayList;

public class ChainHead
{
    public boolean defined;
    public boolean hasDimensionRatio;
    public boolean hasNegativeWeight;
    public boolean hasPositiveWeight;
    public boolean isRtl;
    /**
     * True only when the chain holds both a match-constrained widget with negative weight and one
     * with zero or positive weight.
     */
    public boolean isWeighted;
    /**
     * Starts true in defineChain and is cleared by any visible match-constraint widget with a
     * non-zero match default, a min or max, or a dimension ratio.
     */
    public boolean isWrapContent;
    public Widget last;
    public Widget lastMatchConstrained;
    public Widget lastVisible;
    public int matchConstrainedCount;
    public ArrayList<Widget> matchConstrainedWidgets;
    public int orientation;
    /**
     * Reassigned for every visible widget, so after the walk it refers to the last visible one
     * visited.
     */
    public Widget firstVisible;
    public Widget firstMatchConstrained;
    public Widget first;
    public int visibleCount;
    /**
     * Sum of positive weights only, taken over visible widgets with match default 0, 2 or 3.
     */
    public float totalWeight;
    public int widgetCount;
    /**
     * Fixed lengths plus both margins of every visible widget, minus two outer margins removed at
     * the end of defineChain.
     */
    public int totalSize;
    public int totalMargins;
    public Widget head;
    
    /**
     * No walk happens here; the counters stay at zero until define is called.
     */
    public ChainHead(final Widget head, final int orientation, final boolean isRtl) {
        this.totalWeight = 0.0f;
        this.head = head;
        this.orientation = orientation;
        this.isRtl = isRtl;
    }
    
    // A visibility of 8 marks a widget as gone
    public static boolean isMatchConstrained(final Widget widget, final int orientation) {
        if (widget.getVisibility() != 8 && widget.dimensionBehaviours[orientation] == Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
            final int matchDefault = widget.matchConstraintDefaults[orientation];
            // Defaults 0 and 3 qualify; defineChain also counts default 2 but keeps those out of
            // matchConstrainedWidgets through this check.
            if (matchDefault == 0 || matchDefault == 3) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * defineChain adds to the counters without resetting them, so this guard keeps a second call
     * from doubling widgetCount, totalSize and the rest.
     */
    public void define() {
        if (!this.defined) {
            this.defineChain();
        }
        this.defined = true;
    }
    
    public final void defineChain() {
        // Anchors come in pairs per orientation: index 2k is the side facing the previous widget
        // and 2k+1 the side followed to the next one, so horizontal uses 0 and 1 and vertical 2
        // and 3.
        final int anchorIndex = this.orientation * 2;
        Widget next = this.head;
        boolean weighted = true;
        this.isWrapContent = true;
        Widget previous = next;
        boolean done = false;
        while (!done) {
            ++this.widgetCount;
            final Widget[] chainLinks = next.nextChainWidgets;
            final int orientation = this.orientation;
            Widget following = null;
            // This widget's outgoing links are cleared first and set again only when another
            // member follows, so the last member ends with null links.
            chainLinks[orientation] = null;
            next.nextMatchConstrainedWidgets[orientation] = null;
            if (next.getVisibility() != 8) {
                ++this.visibleCount;
                if (next.getDimensionBehaviour(this.orientation) != Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // Match-constraint widgets contribute only their margins to totalSize.
                    this.totalSize += next.getLength(this.orientation);
                }
                this.totalSize += next.anchors[anchorIndex].getMargin();
                this.totalSize += next.anchors[anchorIndex + 1].getMargin();
                this.totalMargins += next.anchors[anchorIndex].getMargin();
                this.totalMargins += next.anchors[anchorIndex + 1].getMargin();
                if (this.first == null) {
                    this.first = next;
                }
                this.firstVisible = next;
                final Widget.DimensionBehaviour[] behaviours = next.dimensionBehaviours;
                final int currentOrientation = this.orientation;
                if (behaviours[currentOrientation] == Widget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    final int matchDefault = next.matchConstraintDefaults[currentOrientation];
                    if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                        ++this.matchConstrainedCount;
                        final float weight = next.weights[currentOrientation];
                        if (weight > 0.0f) {
                            this.totalWeight += weight;
                        }
                        if (isMatchConstrained(next, currentOrientation)) {
                            if (weight < 0.0f) {
                                this.hasNegativeWeight = true;
                            }
                            else {
                                this.hasPositiveWeight = true;
                            }
                            if (this.matchConstrainedWidgets == null) {
                                this.matchConstrainedWidgets = new ArrayList<Widget>();
                            }
                            this.matchConstrainedWidgets.add(next);
                        }
                        if (this.firstMatchConstrained == null) {
                            this.firstMatchConstrained = next;
                        }
                        // Links the previous match-constrained widget to this one, building a list
                        // that starts at firstMatchConstrained.
                        final Widget lastMatchConstrained = this.lastMatchConstrained;
                        if (lastMatchConstrained != null) {
                            lastMatchConstrained.nextMatchConstrainedWidgets[this.orientation] = next;
                        }
                        this.lastMatchConstrained = next;
                    }
                    if (this.orientation == 0) {
                        if (next.horizontalMatchDefault != 0) {
                            this.isWrapContent = false;
                        }
                        else if (next.horizontalMatchMin != 0 || next.horizontalMatchMax != 0) {
                            this.isWrapContent = false;
                        }
                    }
                    else if (next.verticalMatchDefault != 0) {
                        this.isWrapContent = false;
                    }
                    else if (next.verticalMatchMin != 0 || next.verticalMatchMax != 0) {
                        this.isWrapContent = false;
                    }
                    if (next.dimensionRatio != 0.0f) {
                        this.isWrapContent = false;
                        this.hasDimensionRatio = true;
                    }
                }
            }
            // On the first pass previous and next are both the head, so no self link is written.
            if (previous != next) {
                previous.nextChainWidgets[this.orientation] = next;
            }
            // The chain continues only if the next widget's start anchor points back at this one
            final WidgetAnchor endTarget = next.anchors[anchorIndex + 1].target;
            if (endTarget != null) {
                final Widget candidate = endTarget.owner;
                final WidgetAnchor backTarget = candidate.anchors[anchorIndex].target;
                if (backTarget != null && backTarget.owner == next) {
                    following = candidate;
                }
            }
            // No widget points back, so this is the last member; next stays on it and the loop
            // ends after this pass, which is why last is taken from next.
            if (following == null) {
                following = next;
                done = true;
            }
            previous = next;
            next = following;
        }
        final Widget first = this.first;
        if (first != null) {
            // Example: two visible widgets of fixed length 100 and 50 with margin 8 on each side
            // give 100+8+8+50+8+8 = 182 in the loop; removing the first widget's start margin and
            // firstVisible's (here the second widget's) end margin leaves 166, while totalMargins
            // stays 32.
            this.totalSize -= first.anchors[anchorIndex].getMargin();
        }
        final Widget firstVisible = this.firstVisible;
        if (firstVisible != null) {
            this.totalSize -= firstVisible.anchors[anchorIndex + 1].getMargin();
        }
        this.last = next;
        // Horizontal right-to-left chains take the last member as lastVisible; every other chain
        // takes the head.
        if (this.orientation == 0 && this.isRtl) {
            this.lastVisible = next;
        }
        else {
            this.lastVisible = this.head;
        }
        if (!this.hasPositiveWeight || !this.hasNegativeWeight) {
            weighted = false;
        }
        this.isWeighted = weighted;
    }
}
