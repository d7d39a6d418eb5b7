/*
 * Routes any click on a view it listens to into owner.callback.onClicked(), whichever view was
 * clicked.
 */
package app.video.controls;

import android.view.View;

class ClickDelegate implements View.OnClickListener {

    final BaseControls owner;

    ClickDelegate(BaseControls owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.callback.onClicked();
    }
}
