/*
 * Forwards fragment lifecycle, menu and view-inflation calls from a host to the fragment manager
 * held in the host's e field, so the controller keeps no state beyond the host reference.
 * createController wraps whatever zT.h returns for the host. attachHost passes the host twice,
 * along with a parent fragment, to the manager's n method.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentController
{
  public final is<?> mHost;
  
  public FragmentController(is<?> host)
  {
    this.mHost = host;
  }
  
  public static FragmentController createController(is<?> host)
  {
    return new FragmentController(zT.h(host, "callbacks == null"));
  }
  
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
  {
    return this.mHost.e.v0().onCreateView(parent, name, context, attrs);
  }
  
  public void attachHost(Fragment fragment)
  {
    is<?> host = this.mHost;
    host.e.n(host, host, fragment);
  }
  
  public void dispatchActivityCreated()
  {
    this.mHost.e.y();
  }
  
  public boolean dispatchContextItemSelected(MenuItem item)
  {
    return this.mHost.e.B(item);
  }
  
  public void dispatchCreate()
  {
    this.mHost.e.C();
  }
  
  public void dispatchDestroy()
  {
    this.mHost.e.E();
  }
  
  public void dispatchPause()
  {
    this.mHost.e.N();
  }
  
  public void dispatchResume()
  {
    this.mHost.e.R();
  }
  
  public void dispatchStart()
  {
    this.mHost.e.S();
  }
  
  public void dispatchStop()
  {
    this.mHost.e.U();
  }
  
  public boolean execPendingActions()
  {
    return this.mHost.e.b0(true);
  }
  
  public androidx.fragment.app.FragmentManager getSupportFragmentManager()
  {
    // Returns the host's manager itself, so callers work on the same instance that every dispatch
    // method here uses.
    return this.mHost.e;
  }
  
  public void noteStateNotSaved()
  {
    this.mHost.e.Y0();
  }
}
