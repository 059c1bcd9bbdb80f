package net.cyvotia.vsportmateclub;

import android.view.View;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Robolectric's ShadowViewAnimator keeps the displayed child in its own field, while the real
 * ViewSwitcher.getNextView reads the framework's, which then stays 0: every TextSwitcher.setText
 * would write the same child and every second one would show an empty text. The next view is
 * taken from the shadow's displayed child, as on a device.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcher extends ShadowViewAnimator {

    @RealObject
    private ViewSwitcher real;

    @Implementation
    protected View getNextView() {
        return real.getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
