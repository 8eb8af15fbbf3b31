/*
 * Binds activity_main, whose root is the only view it keeps: mapBindings fills a one-slot array
 * with no id table, and slot 0 becomes rootLayout. The dirty flag starts at -1, is set to 1 by
 * markDirty at the end of construction and is cleared by executeBindings. So hasPendingBindings is
 * true only between a markDirty and the next executeBindings.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_main: the root alone, no views with ids and no variables.
 */
public class ActivityMainBinding extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public ActivityMainBinding(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 1, null, null));
    }

    public ActivityMainBinding(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) views[0];
        // Clears the tag that marks the root in the layout; setRootTag then links the root view to
        // this binding so the binding can be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
