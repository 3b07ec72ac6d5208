/*
 * Connects SignInActivity's annotated fields to the views of a layout. The constructor looks up
 * each id in source and assigns the result directly to the activity's fields, which is why those
 * fields cannot be private. A view that is missing or of the wrong type makes the lookup throw,
 * and the quoted field name appears in the message. unbind clears every field and then the target,
 * so it can be called only once.
 */
package com.fenvidor.comic.features.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.SignAgainDayView;
import com.fenvidor.comic.ui.view.SignInDayItem;

public class SignInActivity_ViewBinding<T extends SignInActivity> implements Unbinder {
    /**
     * Held from construction until unbind; null means the bindings are already cleared.
     */
    protected T target;

    public SignInActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The holder field is a plain View, so no type is checked here.
        target.mStatusBarHolder = Utils.findRequiredView(source, R.id.status_bar_holder, "field 'mStatusBarHolder'");
        // Each typed lookup casts the view to the field's class and fails if the layout holds
        // another type.
        target.bgSDV = Utils.findRequiredViewAsType(source, R.id.background_sdv, "field 'bgSDV'", ImageView.class);
        target.lightIV = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'lightIV'", ImageView.class);
        target.closeIV = Utils.findRequiredViewAsType(source, R.id.sign_close_iv, "field 'closeIV'", ImageView.class);
        target.signAgainDayView = Utils.findRequiredViewAsType(source, R.id.sign_again_day_view, "field 'signAgainDayView'", SignAgainDayView.class);
        target.awardTextView = Utils.findRequiredViewAsType(source, R.id.award_tv, "field 'awardTextView'", TextView.class);
        // The seven day items are bound one by one; the activity later gathers them into a list.
        target.dayItem1 = Utils.findRequiredViewAsType(source, R.id.sign1, "field 'dayItem1'", SignInDayItem.class);
        target.dayItem2 = Utils.findRequiredViewAsType(source, R.id.sign2, "field 'dayItem2'", SignInDayItem.class);
        target.dayItem3 = Utils.findRequiredViewAsType(source, R.id.sign3, "field 'dayItem3'", SignInDayItem.class);
        target.dayItem4 = Utils.findRequiredViewAsType(source, R.id.sign4, "field 'dayItem4'", SignInDayItem.class);
        target.dayItem5 = Utils.findRequiredViewAsType(source, R.id.sign5, "field 'dayItem5'", SignInDayItem.class);
        target.dayItem6 = Utils.findRequiredViewAsType(source, R.id.sign6, "field 'dayItem6'", SignInDayItem.class);
        target.dayItem7 = Utils.findRequiredViewAsType(source, R.id.sign7, "field 'dayItem7'", SignInDayItem.class);
        // Only five connectors exist; there is no line between days 4 and 5.
        target.line1_2 = Utils.findRequiredViewAsType(source, R.id.line1_2_iv, "field 'line1_2'", ImageView.class);
        target.line2_3 = Utils.findRequiredViewAsType(source, R.id.line2_3_iv, "field 'line2_3'", ImageView.class);
        target.line3_4 = Utils.findRequiredViewAsType(source, R.id.line3_4_iv, "field 'line3_4'", ImageView.class);
        target.line5_6 = Utils.findRequiredViewAsType(source, R.id.line5_6_iv, "field 'line5_6'", ImageView.class);
        target.line6_7 = Utils.findRequiredViewAsType(source, R.id.line6_7_iv, "field 'line6_7'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the view fields drops the activity's references into the view tree.
        target.mStatusBarHolder = null;
        target.bgSDV = null;
        target.lightIV = null;
        target.closeIV = null;
        target.signAgainDayView = null;
        target.awardTextView = null;
        target.dayItem1 = null;
        target.dayItem2 = null;
        target.dayItem3 = null;
        target.dayItem4 = null;
        target.dayItem5 = null;
        target.dayItem6 = null;
        target.dayItem7 = null;
        target.line1_2 = null;
        target.line2_3 = null;
        target.line3_4 = null;
        target.line5_6 = null;
        target.line6_7 = null;

        // Clearing the target makes any later unbind throw.
        this.target = null;
    }
}
