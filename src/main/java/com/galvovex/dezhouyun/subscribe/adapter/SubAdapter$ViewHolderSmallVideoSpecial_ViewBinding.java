/*
 * Links the small video special holder's layoutGallery to the ll_gallery view on bind, and clears
 * it on unbind.
 */
package com.galvovex.dezhouyun.subscribe.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvovex.dezhouyun.R;

public class SubAdapter$ViewHolderSmallVideoSpecial_ViewBinding implements Unbinder {
  private SubAdapter.ViewHolderSmallVideoSpecial holder;

  public SubAdapter$ViewHolderSmallVideoSpecial_ViewBinding(SubAdapter.ViewHolderSmallVideoSpecial target, View source) {
    this.holder = target;
    
    // Throws when ll_gallery is absent or is not a LinearLayout.
    target.layoutGallery = Utils.findRequiredViewAsType(source, R.id.ll_gallery, "field 'layoutGallery'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubAdapter.ViewHolderSmallVideoSpecial target = this.holder;
    // A second unbind throws, because the first one cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.layoutGallery = null;
  }
}
