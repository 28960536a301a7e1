/*
 * Fragment base for screens without their own presenter logic: it uses a DefaultPresenter and
 * binds nothing from the view.
 */
package app.nav;

import android.view.View;

public abstract class SimpleFragment extends BaseFragment2<HostProvider, DefaultPresenter> {

  @Override
  protected DefaultPresenter createPresenter() {
    return new DefaultPresenter();
  }

  @Override
  protected void bindView(View view) {
  }

}
