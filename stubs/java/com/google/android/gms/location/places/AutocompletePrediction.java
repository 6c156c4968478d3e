// Stand-in for Google Play services' AutocompletePrediction: one suggestion for a typed query.
// The text styles are ignored; the texts come back plain.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {
	String getPlaceId();

	CharSequence getPrimaryText(CharacterStyle matchStyle);

	CharSequence getSecondaryText(CharacterStyle matchStyle);

	CharSequence getFullText(CharacterStyle matchStyle);
}
