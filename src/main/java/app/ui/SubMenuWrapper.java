/*
 * Exposes an internal submenu as a platform SubMenu by forwarding each header and icon call to the
 * wrapped delegate. Setters return this wrapper, not the delegate, so chained calls stay on the
 * SubMenu interface.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class SubMenuWrapper
extends BaseMenuWrapper
implements SubMenu {
    /**
     * Same object handed to the base class, kept here with its submenu type for direct forwarding.
     */
    public final InternalSubMenu delegate;

    public SubMenuWrapper(Context context, InternalSubMenu delegate) {
        super(context, delegate);
        this.delegate = delegate;
    }

    @Override
    public final void clearHeader() {
        this.delegate.clearHeader();
    }

    @Override
    public final MenuItem getItem() {
        // The delegate's item is passed through the base class's item wrapper, so callers get a
        // platform MenuItem.
        return this.getMenuItemWrapper(this.delegate.getItem());
    }

    @Override
    public final SubMenu setHeaderIcon(int n) {
        this.delegate.setHeaderIcon(n);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable drawable) {
        this.delegate.setHeaderIcon(drawable);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(int n) {
        this.delegate.setHeaderTitle(n);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence charSequence) {
        this.delegate.setHeaderTitle(charSequence);
        return this;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        this.delegate.setHeaderView(view);
        return this;
    }

    @Override
    public final SubMenu setIcon(int n) {
        this.delegate.setIcon(n);
        return this;
    }

    @Override
    public final SubMenu setIcon(Drawable drawable) {
        this.delegate.setIcon(drawable);
        return this;
    }
}
