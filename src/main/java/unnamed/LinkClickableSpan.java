/*
 * Clickable text span that forwards taps to BindMobileFragment.onLinkClick with the tapped view.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

class LinkClickableSpan extends ClickableSpan
{
  final BindMobileFragment fragment;

  LinkClickableSpan(BindMobileFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    this.fragment.onLinkClick(view);
  }
}
