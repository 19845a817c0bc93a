/*
 * Holds int id constants, one per name, for referring to views and attribute values from code.
 * Every lowercase name has a distinct value, and the values rise in declaration order from above
 * through x_right. The four uppercase names at the end have distinct values that are lower than
 * all of the others.
 */
package unnamed;

public final class ViewResourceIds {
  /**
   * Each field is a static final int compile-time constant, so javac copies its value into every
   * class that refers to it; changing a value here has no effect on those classes until they are
   * recompiled as well.
   */
  public static final int above = 2131296272;
  
  public static final int accelerate = 2131296273;
  
  public static final int actionDown = 2131296308;
  
  public static final int actionDownUp = 2131296309;
  
  public static final int actionUp = 2131296311;
  
  public static final int aligned = 2131296339;
  
  public static final int allStates = 2131296341;
  
  public static final int animateToEnd = 2131296343;
  
  public static final int animateToStart = 2131296344;
  
  public static final int antiClockwise = 2131296345;
  
  public static final int anticipate = 2131296346;
  
  public static final int asConfigured = 2131296348;
  
  public static final int auto = 2131296350;
  
  /**
   * autoComplete, autoCompleteToEnd and autoCompleteToStart take three consecutive values, from
   * 2131296351 to 2131296353.
   */
  public static final int autoComplete = 2131296351;
  
  public static final int autoCompleteToEnd = 2131296352;
  
  public static final int autoCompleteToStart = 2131296353;
  
  public static final int axisRelative = 2131296354;
  
  public static final int baseline = 2131296356;
  
  public static final int below = 2131296359;
  
  public static final int bestChoice = 2131296360;
  
  public static final int bottom = 2131296364;
  
  public static final int bounce = 2131296365;
  
  public static final int callMeasure = 2131296380;
  
  public static final int carryVelocity = 2131296385;
  
  public static final int center = 2131296386;
  
  public static final int chain = 2131296391;
  
  public static final int chain2 = 2131296392;
  
  public static final int clockwise = 2131296401;
  
  public static final int closest = 2131296402;
  
  public static final int constraint = 2131296411;
  
  public static final int continuousVelocity = 2131296416;
  
  public static final int cos = 2131296418;
  
  public static final int currentState = 2131296421;
  
  public static final int decelerate = 2131296428;
  
  public static final int decelerateAndComplete = 2131296429;
  
  public static final int deltaRelative = 2131296432;
  
  /**
   * The eight names starting with drag, from dragAnticlockwise to dragUp, take consecutive values
   * from 2131296487 to 2131296494 in alphabetical order.
   */
  public static final int dragAnticlockwise = 2131296487;
  
  public static final int dragClockwise = 2131296488;
  
  public static final int dragDown = 2131296489;
  
  public static final int dragEnd = 2131296490;
  
  public static final int dragLeft = 2131296491;
  
  public static final int dragRight = 2131296492;
  
  public static final int dragStart = 2131296493;
  
  public static final int dragUp = 2131296494;
  
  /**
   * easeIn, easeInOut, easeOut and east take four consecutive values, from 2131296500 to
   * 2131296503.
   */
  public static final int easeIn = 2131296500;
  
  public static final int easeInOut = 2131296501;
  
  public static final int easeOut = 2131296502;
  
  public static final int east = 2131296503;
  
  public static final int end = 2131296513;
  
  public static final int flip = 2131296538;
  
  public static final int frost = 2131296547;
  
  public static final int gone = 2131296552;
  
  public static final int honorRequest = 2131296565;
  
  public static final int horizontal = 2131296566;
  
  public static final int horizontal_only = 2131296568;
  
  public static final int ignore = 2131296574;
  
  public static final int ignoreRequest = 2131296575;
  
  public static final int immediateStop = 2131296577;
  
  public static final int included = 2131296580;
  
  public static final int invisible = 2131296584;
  
  /**
   * jumpToEnd and jumpToStart are adjacent values, 2131296595 and 2131296596.
   */
  public static final int jumpToEnd = 2131296595;
  
  public static final int jumpToStart = 2131296596;
  
  public static final int layout = 2131296598;
  
  public static final int left = 2131296599;
  
  public static final int linear = 2131296605;
  
  public static final int match_constraint = 2131296614;
  
  public static final int match_parent = 2131296615;
  
  public static final int middle = 2131296645;
  
  public static final int motion_base = 2131296654;
  
  public static final int neverCompleteToEnd = 2131296695;
  
  public static final int neverCompleteToStart = 2131296696;
  
  public static final int noState = 2131296698;
  
  public static final int none = 2131296699;
  
  public static final int normal = 2131296700;
  
  public static final int north = 2131296701;
  
  public static final int overshoot = 2131296733;
  
  public static final int packed = 2131296734;
  
  public static final int parent = 2131296736;
  
  public static final int parentRelative = 2131296738;
  
  public static final int path = 2131296743;
  
  public static final int pathRelative = 2131296744;
  
  public static final int percent = 2131296747;
  
  public static final int position = 2131296751;
  
  public static final int postLayout = 2131296753;
  
  public static final int rectangles = 2131296765;
  
  public static final int reverseSawtooth = 2131296769;
  
  public static final int right = 2131296770;
  
  public static final int sawtooth = 2131296779;
  
  /**
   * sharedValueSet and sharedValueUnset are adjacent values, 2131296801 and 2131296802.
   */
  public static final int sharedValueSet = 2131296801;
  
  public static final int sharedValueUnset = 2131296802;
  
  public static final int sin = 2131296807;
  
  public static final int skipped = 2131296809;
  
  public static final int south = 2131296815;
  
  public static final int spline = 2131296820;
  
  public static final int spread = 2131296822;
  
  public static final int spread_inside = 2131296823;
  
  public static final int spring = 2131296824;
  
  public static final int square = 2131296825;
  
  public static final int standard = 2131296829;
  
  public static final int start = 2131296830;
  
  public static final int startHorizontal = 2131296831;
  
  public static final int startVertical = 2131296833;
  
  public static final int staticLayout = 2131296834;
  
  public static final int staticPostLayout = 2131296835;
  
  public static final int stop = 2131296836;
  
  public static final int top = 2131296888;
  
  public static final int triangle = 2131296902;
  
  public static final int vertical = 2131296933;
  
  public static final int vertical_only = 2131296935;
  
  public static final int view_transition = 2131296937;
  
  public static final int visible = 2131296942;
  
  public static final int west = 2131296946;
  
  /**
   * wrap, wrap_content, wrap_content_constrained, x_left and x_right take five consecutive values,
   * from 2131296962 to 2131296966, the highest in this class.
   */
  public static final int wrap = 2131296962;
  
  public static final int wrap_content = 2131296963;
  
  public static final int wrap_content_constrained = 2131296964;
  
  public static final int x_left = 2131296965;
  
  public static final int x_right = 2131296966;
  
  /**
   * NO_DEBUG and the three SHOW_ names sit out of the ascending order of the names above; their
   * values 2131296263, 2131296266, 2131296267 and 2131296268 are all below that of above.
   */
  public static final int NO_DEBUG = 2131296263;
  
  public static final int SHOW_ALL = 2131296266;
  
  public static final int SHOW_PATH = 2131296267;
  
  public static final int SHOW_PROGRESS = 2131296268;
}
