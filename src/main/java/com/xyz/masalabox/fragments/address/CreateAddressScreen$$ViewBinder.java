/*
 * Wires the views of CreateAddressScreen's inflated layout into its fields, attaches its two click
 * handlers, and clears those fields again on unbind. bind looks up each id in turn, casts the view
 * to the field's type and stores it. The location and save buttons also get debounced listeners
 * that forward clicks to the screen's methods. unbind nulls the same nine fields so the screen
 * holds no views after release.
 */
package com.xyz.masalabox.fragments.address;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.xyz.masalabox.R;

public class CreateAddressScreen$$ViewBinder<T extends CreateAddressScreen> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required: ButterKnife's finder fails with the quoted field description when
     * the id is absent from source, so a layout missing any of these ids stops binding at that
     * point.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_create_address_alias, "field 'mAddressAlias'");
        target.mAddressAlias = finder.castView(view, R.id.fragment_create_address_alias, "field 'mAddressAlias'");
        view = finder.findRequiredView(source, R.id.fragment_create_address_contact_mobile_container, "field 'contactLayout'");
        target.contactLayout = finder.castView(view, R.id.fragment_create_address_contact_mobile_container, "field 'contactLayout'");
        view = finder.findRequiredView(source, R.id.fragment_create_address_area, "field 'mMainAddress'");
        target.mMainAddress = finder.castView(view, R.id.fragment_create_address_area, "field 'mMainAddress'");
        view = finder.findRequiredView(source, R.id.fragment_create_address_contact_mobile, "field 'mContactNumber'");
        target.mContactNumber = finder.castView(view, R.id.fragment_create_address_contact_mobile, "field 'mContactNumber'");
        view = finder.findRequiredView(source, R.id.fragment_create_address_address_line_1, "field 'mAddressLine1'");
        target.mAddressLine1 = finder.castView(view, R.id.fragment_create_address_address_line_1, "field 'mAddressLine1'");
        view = finder.findRequiredView(source, R.id.fragment_change_address_btn, "field 'mChangeLocationBtn' and method 'onLocationChangeClicked'");
        target.mChangeLocationBtn = finder.castView(view, R.id.fragment_change_address_btn, "field 'mChangeLocationBtn'");
        // The debouncing listener drops a click that arrives before the previous click's reset has
        // run, so a quick double tap fires onLocationChangeClicked once; castParam turns the
        // clicked View into the Button the handler expects.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLocationChangeClicked(finder.castParam(p0, "doClick", 0, "onLocationChangeClicked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_create_address_submit_button, "field 'mSaveAddressBtn' and method 'onSaveClicked'");
        target.mSaveAddressBtn = finder.castView(view, R.id.fragment_create_address_submit_button, "field 'mSaveAddressBtn'");
        // The same debouncing applies here, which keeps a double tap from calling onSaveClicked
        // twice and sending two address requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onSaveClicked(finder.castParam(p0, "doClick", 0, "onSaveClicked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_create_address_landmark, "field 'mLandMardk'");
        target.mLandMardk = finder.castView(view, R.id.fragment_create_address_landmark, "field 'mLandMardk'");
        view = finder.findRequiredView(source, R.id.fragment_create_address_contact_name, "field 'mContactName'");
        target.mContactName = finder.castView(view, R.id.fragment_create_address_contact_name, "field 'mContactName'");
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.mAddressAlias = null;
        target.contactLayout = null;
        target.mMainAddress = null;
        target.mContactNumber = null;
        target.mAddressLine1 = null;
        target.mChangeLocationBtn = null;
        target.mSaveAddressBtn = null;
        target.mLandMardk = null;
        target.mContactName = null;
    }
}
