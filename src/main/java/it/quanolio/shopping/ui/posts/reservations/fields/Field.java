/*
 * Contract for one reservation form input, exposing its widget, change stream, validity, current
 * value and parameter.
 */
package it.quanolio.shopping.ui.posts.reservations.fields;

import android.view.View;

import io.reactivex.Observable;

import it.quanolio.androidsdk.models.json.Parameters;

public interface Field {
    Observable<String> fieldChanged();
    boolean isValid();
    Parameters.Parameter parameter();
    String value();
    View view();
}
