/*
 * Marker interface that adds no members to the kotlinx coroutines Job.
 */
package unnamed;

import kotlinx.coroutines.Job;

public interface ViewMarker extends Job {

}
