package unnamed;

import android.app.Application;

public class MainApplication extends Application {
	public int getStubValue() {
		throw null;
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public static MainApplication instance;
}
