// Stand-in for kjframe's KJActivity: a support-v4 FragmentActivity whose onCreate hands the
// layout step to the subclass's setRootView().
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class KJActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
    }

    /** Sets the activity's layout; called from onCreate. */
    public abstract void setRootView();
}
