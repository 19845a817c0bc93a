/*
 * Pairs a styleable attribute id array with constants giving each attribute's position in that
 * array.
 */
package unnamed;

public final class ButteryProgressBarAttrs {
  public static final int[] ButteryProgressBar = new int[] { 2130968675, 2130968676, 2130968957 };
  
  public static final int ButteryProgressBar_barColor = 0;
  
  public static final int ButteryProgressBar_barHeight = 1;
  
  public static final int ButteryProgressBar_detentWidth = 2;
}
