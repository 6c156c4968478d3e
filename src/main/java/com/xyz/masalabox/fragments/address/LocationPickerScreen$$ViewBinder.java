/*
 * Copies the three views that LocationPickerScreen marks with @Bind out of the inflated layout
 * into its fields, and sets those fields back to null on unbind.
 */
package com.xyz.masalabox.fragments.address;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.xyz.masalabox.R;

public class LocationPickerScreen$$ViewBinder<T extends com.xyz.masalabox.fragments.address.LocationPickerScreen> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is missing from the
        // layout, and castView reports the same description if the found view has a different
        // type.
        view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
        target.mapView = (MapView) finder.castView(view, R.id.mapview, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.pick_location_btn, "field 'pickButton'");
        target.pickButton = (Button) finder.castView(view, R.id.pick_location_btn, "field 'pickButton'");
        view = finder.findRequiredView(source, R.id.fragment_location_pick_place_txt, "field 'autoCompView'");
        target.autoCompView = (AutoCompleteTextView) finder.castView(view, R.id.fragment_location_pick_place_txt, "field 'autoCompView'");
    }

    @Override public void unbind(T target) {
        // Nulling the fields drops this screen's references to the views once they are unbound.
        target.mapView = null;
        target.pickButton = null;
        target.autoCompView = null;
    }
}
