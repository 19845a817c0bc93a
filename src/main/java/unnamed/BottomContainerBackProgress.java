package unnamed;

import android.content.res.Resources;
import android.view.View;

public class BottomContainerBackProgress extends BackAnimationHelper<View> {

  public final float maxScaleX;
  public final float maxScaleY;

  public BottomContainerBackProgress(View protocol) {
    super(protocol);
    Resources resources = protocol.getResources();
    maxScaleX = resources.getDimension(BackProgressDimenIds.m3_back_progress_bottom_container_max_scale_x_distance);
    maxScaleY = resources.getDimension(BackProgressDimenIds.m3_back_progress_bottom_container_max_scale_y_distance);
  }
}
