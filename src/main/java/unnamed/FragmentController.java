package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Every method forwards to the host's e field, so this object holds no state beyond the host it
 * was given.
 */
public class FragmentController
{
  public final is<?> a;
  
  public FragmentController(is<?> host)
  {
    this.a = host;
  }
  
  public static FragmentController b(is<?> host)
  {
    return new FragmentController(zT.h(host, "callbacks == null"));
  }
  
  public View n(View parent, String name, Context context, AttributeSet attrs)
  {
    return this.a.e.v0().onCreateView(parent, name, context, attrs);
  }
  
  public void a(Fragment fragment)
  {
    is<?> host = this.a;
    host.e.n(host, host, fragment);
  }
  
  public void c()
  {
    this.a.e.y();
  }
  
  public boolean d(MenuItem item)
  {
    return this.a.e.B(item);
  }
  
  public void e()
  {
    this.a.e.C();
  }
  
  public void f()
  {
    this.a.e.E();
  }
  
  public void g()
  {
    this.a.e.N();
  }
  
  public void h()
  {
    this.a.e.R();
  }
  
  public void i()
  {
    this.a.e.S();
  }
  
  public void j()
  {
    this.a.e.U();
  }
  
  public boolean k()
  {
    return this.a.e.b0(true);
  }
  
  public androidx.fragment.app.FragmentManager l()
  {
    // This is the same object every other method here forwards to.
    return this.a.e;
  }
  
  public void m()
  {
    this.a.e.Y0();
  }
}
