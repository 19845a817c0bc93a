package unnamed;

public interface ViewMarker extends NodeConfig {

}
